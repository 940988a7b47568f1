/*
 * Adapter for an index-style city list in which each row shows a catalog heading and a nested grid
 * of cities. Each bind gives the row's grid a new GridViewAdapter built from that row's city list
 * and the shared CityClickEvent, so a tap in any grid reaches the one listener passed to the
 * constructor. getSectionForPosition and getPositionForSection map between row positions and index
 * letters.
 */
package com.eltevan.qqxmshop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevan.qqxmshop.Interface.CityClickEvent;
import com.eltevan.qqxmshop.R;
import com.eltevan.qqxmshop.citylist.widget.ContactItemInterface;
import com.eltevan.qqxmshop.ctrl.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市列表中间listView适配器 // gridView
 * 
 */
@SuppressLint("InflateParams")
public class CityListViewAdapter extends android.widget.BaseAdapter {

	/**
	 * May be null: getCount and getItem treat null as empty, but getView and both section methods
	 * dereference it directly.
	 */
	private List<ContactItemInterface> mList;
	/**
	 * Shared field, overwritten on every getView call with the holder of the row being bound.
	 */
	ViewHolder holder = null;
	private List<String> reFreshList = null;
	CityClickEvent cityEvent;
	// 广告图 动画显示
	private Animation animation = null;
	// 图片是否下载
	public boolean isRequest = false;

	private int width;
	private int height;
	private ImageView image = null;

	private int widthRat = 16;
	private int heightRat = 9;
	private Context mContext;
	private int dmWidth;

	@SuppressWarnings("deprecation")
	public CityListViewAdapter(Context mContext,
			List<ContactItemInterface> list, CityClickEvent event) {

		// Screen width in pixels is read once here and kept in dmWidth; it is not refreshed if the
		// display changes.
		WindowManager windowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metric = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metric);

		this.cityEvent = event;
		this.dmWidth = metric.widthPixels;
		this.mList = list;
		reFreshList = new ArrayList<String>();
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		// Inflate and look up views only for a fresh row; a recycled row reuses the holder stored
		// in its tag.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item, null ,false);
			holder.gridView = (MyGridView) convertView
					.findViewById(R.id.listview_item_gridview);
			holder.tvCate = (TextView) convertView
					.findViewById(R.id.tv_catalog);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvCate.setText(mList.get(position).getDisplayInfo());

		// A new grid adapter is set on every bind, so a recycled row never keeps the previous
		// row's cities.
		if (holder.gridView != null) {
			GridViewAdapter gridViewAdapter = new GridViewAdapter(mContext,
					mList.get(position).getCityList(), cityEvent);
			holder.gridView.setAdapter(gridViewAdapter);
		}

		return convertView;
	}

	/**
	 * Returns the char code of the first character, e.g. "B" gives 66; an empty display string
	 * throws.
	 */
	public int getSectionForPosition(int position) {
		return mList.get(position).getDisplayInfo().charAt(0);
	}

	/**
	 * Compares the whole display string case-insensitively, e.g. section "b" matches a row "B" but
	 * not "Beijing"; returns the first match or -1.
	 */
	public int getPositionForSection(String section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = mList.get(i).getDisplayInfo();
			sortStr = sortStr.toUpperCase();
			if (sortStr.equals(section.toUpperCase())) {
				return i;
			}
		}
		return -1;
	}

	private class ViewHolder {
		MyGridView gridView;
		TextView tvCate;
	}

}
