/*
 * Shows each saved delivery address as a row with the recipient's name, phone number and address
 * text. Rows are recycled through a ViewHolder kept in the row's tag, so the three views are
 * looked up once per inflated row and only their text is rebound afterwards. No click handling
 * happens here.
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
import com.eltevan.qqxmshop.api.vo.AddressItem;

import java.util.ArrayList;

/**
 * 收货地址列表，编辑/删除由页面弹窗处理
 */
@SuppressLint("InflateParams")
public class UserAddressListAdapter extends BaseAdapter {
	private ArrayList<AddressItem> items;
	LayoutInflater li;

	class ViewHolder {
		TextView tvName;
		TextView tvPhone;
		TextView tvAddress;
	}

	public UserAddressListAdapter(Context context, ArrayList<AddressItem> items) {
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
		// The position doubles as the id, so an item's id shifts when entries before it are
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AddressItem item = items.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = li.inflate(R.layout.view_address_item, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvPhone = (TextView) convertView.findViewById(R.id.tv_phone);
			holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
			convertView.setTag(holder);
		} else {
			// A recycled row gets back the holder that was stored in its tag when it was first
			// inflated.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvName.setText(item.getUserName());
		holder.tvPhone.setText(item.getTelephone());
		holder.tvAddress.setText(item.getAddressname());
		return convertView;
	}
}
