/*
 * Backs a product list where each row shows a cover image, the name followed by its number in
 * parentheses, a yuan price, and a quantity with plus and minus buttons. getView binds a
 * HotSaleNoInfo to a recycled row and attaches click handlers that change that item's count and
 * "by" flag directly on the shared list. Each tap also adjusts the running total in the external
 * tvCount TextView and calls notifyDataSetChanged, so every visible row rebinds. Only the
 * constructor that takes a TextView sets tvCount, which the quantity buttons read and write when
 * it is set.
 */
package com.eltevan.qqxmshop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltevan.qqxmshop.Interface.EventClick;
import com.eltevan.qqxmshop.R;
import com.eltevan.qqxmshop.api.vo.HotSaleNoInfo;
import com.eltevan.qqxmshop.ctrl.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

@SuppressLint("InflateParams")
public class ShopProductListtAdapter extends BaseAdapter{
	private ArrayList<HotSaleNoInfo> items;
	public ImageLoader loader;
	private DisplayImageOptions options;
	Context context;
	LayoutInflater li;
	ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
	TextView tvCount;
	/**
	 * Holds the holder bound by the latest getView call; the click handlers read this field when
	 * tapped, not a copy taken for their own row.
	 */
	ViewHolder holder=null;
	public HashMap<Integer, Boolean> isSelected;
	EventClick callBack;
	class ViewHolder {
		ImageView ivCover;
		TextView tvTitle;
		TextView tvUnitPrice;
		TextView TvEmployeeprice;
		TextView tvCount;
		ImageView ivPls;
		ImageView ivMinis;
	}
	
	public void setList(Context context,ArrayList<HotSaleNoInfo> item){
			items=item;
	}
	
	public ArrayList<HotSaleNoInfo> getArray(){
		return items;
	}
	
	/**
	 * Stores only the list; context, inflater, loader and options stay null, so getView needs an
	 * adapter built with one of the other constructors.
	 */
	public ShopProductListtAdapter(Context context, int textViewResourceId,ArrayList<HotSaleNoInfo> item,List<String> tag) {
		items=item;
	}

	public ShopProductListtAdapter(Context context,ArrayList<HotSaleNoInfo> item,TextView tv,EventClick callBack) {
		items=item;
		this.context=context;
		tvCount=tv;
		this.callBack=callBack;
		li=(LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		loader = ImageLoader.getInstance();
		// Images show the launcher icon while loading, for an empty URL and on failure, are cached
		// in memory and on disk, and are stretched to the view's exact size.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.mipmap.ic_launcher)
				.showImageForEmptyUri(R.mipmap.ic_launcher)
				.showImageOnFail(R.mipmap.ic_launcher)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.build();
	}
	
	public ShopProductListtAdapter(Context context,ArrayList<HotSaleNoInfo> item,EventClick callBack) {
		items=item;
		this.context=context;
		this.callBack=callBack;
		li=(LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		loader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.mipmap.ic_launcher)
				.showImageForEmptyUri(R.mipmap.ic_launcher)
				.showImageOnFail(R.mipmap.ic_launcher)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.build();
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
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HotSaleNoInfo item=items.get(position);
		// A new row is inflated and its child views are looked up once; recycled rows reuse the
		// ViewHolder stored in the view's tag.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=li.inflate(R.layout.view_shop_product_item, null);
			holder.ivCover=(ImageView)convertView.findViewById(R.id.iv_cover);
			holder.tvTitle=(TextView)convertView.findViewById(R.id.tv_title);
			holder.tvUnitPrice=(TextView)convertView.findViewById(R.id.tv_unit_price);
			holder.tvCount=(TextView)convertView.findViewById(R.id.tv_count);
			holder.ivPls=(ImageView)convertView.findViewById(R.id.iv_pls);
			holder.ivMinis=(ImageView)convertView.findViewById(R.id.iv_minis);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// the view id carries the row position for the click handlers
		holder.ivCover.setId(position);
		holder.ivCover.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		holder.ivMinis.setId(position);
		holder.ivMinis.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Minus acts only while the count is above zero; at zero it shows the msg_my_count
				// toast instead. Example: count 2 becomes 1 and a total of "5" becomes 4; count 1
				// becomes 0 and also sets by to false.
				if(item.getCount()>0){
					item.setCount(item.getCount()-1);
					if(item.getCount()==0)
						item.setBy(false);
					holder.tvCount.setText(Integer.toString(item.getCount()));
					// Removes and reinserts the same object at the position carried in the view
					// id, which leaves the list order unchanged.
					items.remove(v.getId());
					items.add(v.getId(),item);
					// An adapter made without a total view only counts on the row.
					if(tvCount!=null){
						String Count=tvCount.getText().toString();
						int Total=0;
						// An empty total text counts as 0; any other text must parse as an integer, or
						// parseInt throws.
						if(!TextUtils.isEmpty(Count))
							Total=Integer.parseInt(Count);
						Total--;
						tvCount.setText(Integer.toString(Total));
					}
					notifyDataSetChanged();					
				}else{
					Toast.makeText(context, context.getResources().getString(R.string.msg_my_count), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		holder.ivPls.setId(position);
		holder.ivPls.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Plus has no upper bound and always sets by to true. Example: count 0 becomes 1,
				// and an empty total text becomes 1.
				item.setCount(item.getCount()+1);
				item.setBy(true);
				holder.tvCount.setText(Integer.toString(item.getCount()));
				items.remove(v.getId());
				items.add(v.getId(),item);
				if(tvCount!=null){
					String Count=tvCount.getText().toString();
					int Total=0;
					if(!TextUtils.isEmpty(Count))
						Total=Integer.parseInt(Count);
					Total++;
					tvCount.setText(Integer.toString(Total));
				}
				notifyDataSetChanged();
			}
		});
		holder.tvCount.setText(Integer.toString(item.getCount()));
		holder.tvTitle.setText(item.getSalename()+"("+item.getSaleno()+")");
		holder.tvUnitPrice.setText("￥"+item.getPrice());
		// The URL is trimmed before loading; the options above supply the placeholder when it is
		// empty or the load fails.
		loader.displayImage(item.getImageurl().trim(), holder.ivCover, options, animateFirstListener);
		
		return convertView;
	}

}
