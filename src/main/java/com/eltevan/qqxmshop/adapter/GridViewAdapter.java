/*
 * Shows one group's city names as grid cells and reports a tapped cell's name to the callback
 * given at construction. Each cell's TextView carries its city name as a tag, and the click
 * handler reads the name back from that tag rather than from the position.
 */
package com.eltevan.qqxmshop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eltevan.qqxmshop.Interface.CityClickEvent;
import com.eltevan.qqxmshop.R;

import java.util.List;

/**
 * 城市列表中每组的城市格子，点击回调选中的城市
 */
@SuppressLint("InflateParams")
public class GridViewAdapter extends BaseAdapter {
	private List<String> cities;
	private CityClickEvent cityEvent;
	LayoutInflater li;

	public GridViewAdapter(Context context, List<String> cities, CityClickEvent cityEvent) {
		this.cities = cities;
		this.cityEvent = cityEvent;
		li = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return cities.size();
	}

	@Override
	public Object getItem(int position) {
		return cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = li.inflate(R.layout.view_grid_city_item, null);
		}
		TextView tvCity = (TextView) convertView.findViewById(R.id.tv_city_name);
		tvCity.setText(cities.get(position));
		// The tag is rebound on every call, so a recycled cell reports the city it now shows, not
		// the one it was inflated for.
		tvCity.setTag(cities.get(position));
		tvCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cityEvent is called directly, so it must be non-null.
				cityEvent.eventClick((String) v.getTag());
			}
		});
		return convertView;
	}
}
