/*
 * Shows a shipping route as a list of steps, with each row giving the accept address, remark and
 * accept time on three lines. The first and last steps get their own layouts, so the route's two
 * ends can look different from the middle. Only middle rows reuse convertView, and getView tells
 * the kinds apart by position alone.
 */
package com.eltevan.qqxmshop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eltevan.qqxmshop.R;
import com.eltevan.qqxmshop.api.vo.RouteItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("InflateParams")
public class WuliuListAdapter extends BaseAdapter{
	private ArrayList<RouteItem> items;
	Context context;
	int Type;
	LayoutInflater li;
	public HashMap<Integer, Boolean> isSelected;
	class ViewHolder {
		TextView tvDesc;
		TextView tvDate;
	}
	
	public void setList(Context context,ArrayList<RouteItem> item){
			items=item;
	}
	
	public ArrayList<RouteItem> getArray(){
		return items;
	}
	
	/**
	 * Keeps only the list; without the inflater, getView cannot build rows from this adapter.
	 */
	public WuliuListAdapter(Context context, int textViewResourceId,ArrayList<RouteItem> item,List<String> tag) {
		items=item;
	}

	public WuliuListAdapter(Context context,ArrayList<RouteItem> item,int type) {
		items=item;
		this.context=context;
		Type=type;
		li=(LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RouteItem item=items.get(position);
		ViewHolder holder;
		// first and last rows use their own layouts and are never recycled
		if(position==0){
			holder=new ViewHolder();
			convertView=li.inflate(R.layout.view_wuliu_detail_first_item, null);
			holder.tvDesc=(TextView)convertView.findViewById(R.id.tv_status_name);
		}else if(position==items.size()-1){
			holder=new ViewHolder();
			convertView=li.inflate(R.layout.view_wuliu_detail_last_item, null);
			holder.tvDesc=(TextView)convertView.findViewById(R.id.tv_status_name);
		}else{
			if(convertView==null){
				holder=new ViewHolder();
				convertView=li.inflate(R.layout.view_wuliu_detail_item, null);
				holder.tvDesc=(TextView)convertView.findViewById(R.id.tv_status_name);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
				// First and last rows never set a tag, so a recycled one arrives with a null tag
				// and is replaced by a fresh middle layout.
				if(holder == null){
					holder=new ViewHolder();
					convertView=li.inflate(R.layout.view_wuliu_detail_item, null);
					holder.tvDesc=(TextView)convertView.findViewById(R.id.tv_status_name);
					convertView.setTag(holder);
				}
			}
		}
		
		// Example: address "A", remark "B" and time "T" display as A, B and T on three separate
		// lines.
		holder.tvDesc.setText(item.getaccept_address()+"\n"+item.getremark()+"\n"+item.getaccept_time());
		return convertView;
	}

}
