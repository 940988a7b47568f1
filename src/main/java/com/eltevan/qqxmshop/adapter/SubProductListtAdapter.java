/*
 * Drives a product list with one row per HotSaleNoInfo, showing a cover, the name with its number
 * in parentheses, a yuan price and a quantity stepper. Plus and minus taps edit the item's count
 * and "by" flag in the shared list, adjust the total kept as text in the external tvCount view,
 * and then call notifyDataSetChanged so rows rebind. tvCount is set only by the constructor that
 * takes a TextView, and both buttons read and write it when it is set. Rows use the
 * view_shop_product_item layout.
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
public class SubProductListtAdapter extends BaseAdapter{
	private ArrayList<HotSaleNoInfo> items;
	public ImageLoader loader;
	private DisplayImageOptions options;
	Context context;
	LayoutInflater li;
	ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
	TextView tvCount;
	/**
	 * The last holder bound by getView; the plus and minus handlers read this field at tap time to
	 * update the count text.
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
	 * Keeps only the list; context, inflater, loader and options remain null, so rows can only be
	 * built by an adapter from the other constructors.
	 */
	public SubProductListtAdapter(Context context, int textViewResourceId,ArrayList<HotSaleNoInfo> item,List<String> tag) {
		items=item;
	}

	public SubProductListtAdapter(Context context,ArrayList<HotSaleNoInfo> item,TextView tv,EventClick callBack) {
		items=item;
		this.context=context;
		tvCount=tv;
		this.callBack=callBack;
		li=(LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		loader = ImageLoader.getInstance();
		// Loading, empty-URL and failed images all fall back to the launcher icon; results are
		// cached in memory and on disk and stretched to fill the view exactly.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.mipmap.ic_launcher)
				.showImageForEmptyUri(R.mipmap.ic_launcher)
				.showImageOnFail(R.mipmap.ic_launcher)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.build();
	}
	
	public SubProductListtAdapter(Context context,ArrayList<HotSaleNoInfo> item,EventClick callBack) {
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
		// All rows share id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HotSaleNoInfo item=items.get(position);
		// Only a new row is inflated and searched for its children; a recycled row gets its
		// ViewHolder back from the tag.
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
				// A count of zero blocks minus and shows the msg_my_count toast. Example: count 3
				// goes to 2 and a total of "7" to 6; when the count reaches 0, by is set to false.
				if(item.getCount()>0){
					item.setCount(item.getCount()-1);
					if(item.getCount()==0)
						item.setBy(false);
					holder.tvCount.setText(Integer.toString(item.getCount()));
					// Taking the item out and putting it back at the id's position keeps the same
					// list order.
					items.remove(v.getId());
					items.add(v.getId(),item);
					// An adapter made without a total view only counts on the row.
					if(tvCount!=null){
						String Count=tvCount.getText().toString();
						int Total=0;
						// Blank total text is read as 0; non-numeric text makes parseInt throw.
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
				// Example: count 4 goes to 5, by becomes true, and a total of "9" goes to 10;
				// there is no upper limit.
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
		// Trims the URL before handing it to the loader; an empty or failing URL shows the
		// placeholder set in options.
		loader.displayImage(item.getImageurl().trim(), holder.ivCover, options, animateFirstListener);
		
		return convertView;
	}

}
