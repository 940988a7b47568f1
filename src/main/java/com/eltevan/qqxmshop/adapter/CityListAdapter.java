/*
 * ListView adapter for city search results that shows each ContactItemInterface as one text row
 * with its getDisplayInfo text. Rows reuse convertView when one is given and inflate
 * view_city_item otherwise.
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
import com.eltevan.qqxmshop.citylist.widget.ContactItemInterface;

import java.util.List;

/**
 * 城市搜索结果列表
 */
@SuppressLint("InflateParams")
public class CityListAdapter extends BaseAdapter {
	private List<ContactItemInterface> items;
	LayoutInflater li;

	public CityListAdapter(Context context, List<ContactItemInterface> items, int type) {
		// The list is held by reference; after changing it the owner must call
		// notifyDataSetChanged.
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
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = li.inflate(R.layout.view_city_item, null);
		}
		((TextView) convertView.findViewById(R.id.tv_city_name)).setText(items.get(position).getDisplayInfo());
		// The text was just reset, because a reused row still holds the previous city.
		return convertView;
	}
}
