/*
 * Renders order line items as list rows, reusing row views through a ViewHolder kept in each row's
 * tag. The type string given at construction picks the mode: with "1" the comment label is shown
 * and tapping it opens an evaluation screen, while any other type hides or blanks that label and
 * its taps do nothing. Every clickable view carries its row position in its view id, and the click
 * listeners read the item back from the shared items list by that id. Tapping the whole row opens
 * ActProductDetail with the item's sale number and pre-order flag.
 */
package com.eltevan.qqxmshop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevan.qqxmshop.R;
import com.eltevan.qqxmshop.api.vo.MyOrderItem;
import com.eltevan.qqxmshop.ctrl.AnimateFirstDisplayListener;
import com.eltevan.qqxmshop.product.ActAddEvaluate;
import com.eltevan.qqxmshop.product.ActEvaluate;
import com.eltevan.qqxmshop.product.ActProductDetail;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 我的订单适配器
 * 
 */

@SuppressLint("InflateParams")
public class MyOrderProductListAdapter extends BaseAdapter{
	Context context;
	private ArrayList<MyOrderItem> items;
	LayoutInflater li;
	public HashMap<Integer, Boolean> isSelected;
	public ImageLoader loader;
	private DisplayImageOptions options;
	/**
	 * One listener instance is shared by every displayImage call in this adapter.
	 */
	ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
	/**
	 * Compared only through "1".equals(type), so a null type behaves like any other non-"1" value.
	 */
	String type;
	/**
	 * 构造器,只保存数据
	 * @param context 上下文
	 * @param textViewResourceId 视图
	 * @param objects 数据
	 * @param goodsName 未使用
	 */
	public MyOrderProductListAdapter(Context context, int textViewResourceId,ArrayList<MyOrderItem> objects,List<String> goodsName) {
		// Only items is set here, so getCount and getItem work, but getView relies on the
		// inflater, loader and options that only the three-argument constructor creates.
		items = objects;
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param items
	 *            列表数据
	 */
	public MyOrderProductListAdapter(Context context,ArrayList<MyOrderItem> items,String type) {
		this.items = items;
		this.context = context;
		this.type = type;
		li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loader = ImageLoader.getInstance();
		// The launcher icon stands in while loading, for an empty URI and on failure; images are
		// cached in memory and on disk and are not scaled.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.mipmap.ic_launcher)
				.showImageForEmptyUri(R.mipmap.ic_launcher)
				.showImageOnFail(R.mipmap.ic_launcher)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.NONE).build();
	}

	/**
	 * Replaces the list reference and ignores the context argument; it does not call
	 * notifyDataSetChanged, so the caller must do that.
	 */
	public void setList(Context context, ArrayList<MyOrderItem> items) {
		this.items = items;
	}

	public ArrayList<MyOrderItem> getArray() {
		return items;
	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so rows are told apart by position only.
		return 0;
	}
	
	class ViewHolder {
		TextView tvDate;
		ImageView ivCover;
		TextView tvTitle;
		TextView tvSaleno;
		TextView tvCount;
		TextView tvComment;
		TextView tvMazai;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final MyOrderItem item = items.get(position);
		ViewHolder holder = null;
		// A fresh row is inflated only when there is no recycled view; otherwise the cached holder
		// is reused and every view state below must be set again.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = li.inflate(R.layout.view_order_sub_item, null);
			holder.tvDate = (TextView)convertView.findViewById(R.id.tv_date);
			holder.ivCover = (ImageView)convertView.findViewById(R.id.iv_cover);
			holder.tvTitle =  (TextView)convertView.findViewById(R.id.tv_title);
			holder.tvSaleno =  (TextView)convertView.findViewById(R.id.tv_saleno);
			holder.tvCount =  (TextView)convertView.findViewById(R.id.tv_count);
			holder.tvComment =  (TextView)convertView.findViewById(R.id.tv_comment);
			holder.tvMazai =  (TextView)convertView.findViewById(R.id.tv_mazai);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// In mode "1" the label is always visible, but tvMazai is hidden only when sr is
		// non-empty; otherwise it keeps whatever visibility the reused view already had.
		if("1".equals(type)){//评价
			holder.tvComment.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(item.getsr())){
				holder.tvMazai.setVisibility(View.GONE);
			}
		}else{//如果是否重新则隐藏,如果是妈仔位置,则显示
			// Outside mode "1", both the empty or "0" branch and the other branch hide tvMazai, so
			// it is always GONE here; the comment label stays INVISIBLE, keeping its space.
			if(TextUtils.isEmpty(item.getsr())||"0".equals(item.getsr())){
				holder.tvMazai.setVisibility(View.GONE);
				holder.tvComment.setVisibility(View.INVISIBLE);
			}else{
				holder.tvComment.setVisibility(View.INVISIBLE);
				holder.tvComment.setText("马仔位置");
				if(!TextUtils.isEmpty(item.getsr())){
					holder.tvMazai.setVisibility(View.GONE);
				}else{
					holder.tvMazai.setVisibility(View.GONE);
				}
			}
		}
		
		// setId replaces the layout id with the position; this works because views are reached
		// through the holder, not findViewById, after inflation.
		holder.tvMazai.setId(position);
		holder.tvMazai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				MyOrderItem item = items.get(v.getId());	
			}
		});
		
		holder.tvComment.setId(position);
		// An iscomment of "Y" routes the label tap to ActEvaluate; any other value, including
		// null, routes it to ActAddEvaluate. Both routes start an activity only in mode "1".
		if("Y".equals(item.getiscomment())){//如果已经评价过了
			holder.tvComment.setText("已评价");
			holder.tvComment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle mBundle = null;
					MyOrderItem mItem = items.get(v.getId());	
					// Both evaluation screens receive the same four extras, saleno, orderid,
					// itemid and sr, read from the item found by the clicked view's id.
					mBundle = new Bundle();
					mBundle.putString("saleno", mItem.getsaleno());
					mBundle.putString("orderid", mItem.getorderid());
					mBundle.putString("itemid", mItem.getitemid());
					mBundle.putString("sr", mItem.getsr());
					if("1".equals(type)){
						Intent intent = new Intent(context, ActEvaluate.class);
						intent.putExtras(mBundle);
						context.startActivity(intent);
					}
				}
			});
		}else{
			holder.tvComment.setText("去评价");
			holder.tvComment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle mBundle = null;
					MyOrderItem item = items.get(v.getId());	
					mBundle = new Bundle();
					mBundle.putString("saleno", item.getsaleno());
					mBundle.putString("orderid", item.getorderid());
					mBundle.putString("itemid", item.getitemid());
					mBundle.putString("sr", item.getsr());
					if("1".equals(type)){
						Intent intent = new Intent(context, ActAddEvaluate.class);
						intent.putExtras(mBundle);
						context.startActivity(intent);
					}
					
				}
			});
		}
		
		holder.tvTitle.setText(item.getsalename());
		String stylename = item.getstyleName();
		String colorname = item.getColorName();
		if(!TextUtils.isEmpty(stylename)){
			if(TextUtils.equals("0", stylename)){}else{}
		}
		if(!TextUtils.isEmpty(colorname)){
			if(TextUtils.equals("0", colorname)){}else{}
		}
		holder.tvSaleno.setText(item.getsaleno());
		// The quantity is shown with an "x" prefix, e.g. an orderqty of "3" becomes "x3".
		holder.tvCount.setText("x"+item.getorderqty());
		// The URL is trimmed before loading, so surrounding spaces in the stored value do not
		// reach the loader.
		loader.displayImage(item.getimageurl().trim(), holder.ivCover,options, animateFirstListener);

		// The row view also stores its position in its id, and the row's click listener reads the
		// item back through that id.
		convertView.setId(position);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyOrderItem item = items.get(v.getId());
				Bundle mBundle = null;

				// Any ispreorder value other than "Y", including null, is passed on as "N".
				String productstatus = "N";
				if("Y".equals(item.getispreorder())){
					productstatus = "Y";
				}
				mBundle = new Bundle();
				mBundle.putString("ispreorder",productstatus);
				mBundle.putString("saleno",item.getsaleno());
				Intent itemDetail = new Intent(context, ActProductDetail.class);
				itemDetail.putExtras(mBundle);
				context.startActivity(itemDetail);
			}
		});
		return convertView;
	}
}
