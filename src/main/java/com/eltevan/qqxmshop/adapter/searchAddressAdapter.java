/*
 * Lists place results from the AMap search service as rows showing each point's title and snippet.
 * Rows are recycled through a ViewHolder kept in the row's tag. Text is rebound on every call, so
 * a reused row never keeps a previous result.
 */
package com.eltevan.qqxmshop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.eltevan.qqxmshop.R;

import java.util.ArrayList;

/**
 * 地址搜索/附近地点列表
 */
@SuppressLint("InflateParams")
public class searchAddressAdapter extends BaseAdapter {
	/**
	 * Held by reference; the adapter reads it afresh on each count and bind.
	 */
	private ArrayList<PoiItem> items;
	LayoutInflater li;

	class ViewHolder {
		TextView tvTitle;
		TextView tvSnippet;
	}

	public searchAddressAdapter(Context context, ArrayList<PoiItem> items, int type) {
		this.items = items;
		li = LayoutInflater.from(context);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PoiItem item = items.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = li.inflate(R.layout.view_poi_item, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvSnippet = (TextView) convertView.findViewById(R.id.tv_snippet);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvTitle.setText(item.getTitle());
		holder.tvSnippet.setText(item.getSnippet());
		return convertView;
	}
}
