/*
 * Lists point transactions, one row per BonusItem, showing its date, a signed amount and its
 * reference type, with rows reused through a ViewHolder.
 */
package com.eltevan.qqxmshop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eltevan.qqxmshop.R;
import com.eltevan.qqxmshop.api.vo.BonusItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 积分明细adapter
 * 
 */

@SuppressLint("InflateParams")
public class PointListAdapter extends BaseAdapter {
	Context context;
	private ArrayList<BonusItem> items;
	LayoutInflater li;
	public HashMap<Integer, Boolean> isSelected;
	int Type;

	/**
	 * Swaps the list reference without notifying and ignores the context argument.
	 */
	public void setList(Context context, ArrayList<BonusItem> items) {
		this.items = items;
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param items
	 *            列表数据
	 */
	public PointListAdapter(Context context, ArrayList<BonusItem> items,int Type) {
		this.items = items;
		this.context = context;
		this.Type = Type;
		li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Sets items, the context and the inflater that getView needs; Type stays 0.
	 */
	public PointListAdapter(Context context, int textViewResourceId,ArrayList<BonusItem> objects, List<String> goodsName) {
		items = objects;
		this.context = context;
		li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public ArrayList<BonusItem> getArray() {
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
		// Every row reports id 0, so rows are identified by position only.
		return 0;
	}
	
	class ViewHolder {
		TextView tvDate;
		TextView tvMenoy;
		TextView tvDesc;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final BonusItem item = items.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = li.inflate(R.layout.view_point_item, null);
			holder.tvDate = (TextView)convertView.findViewById(R.id.tv_date);
			holder.tvMenoy = (TextView)convertView.findViewById(R.id.tv_menoy);
			holder.tvDesc = (TextView)convertView.findViewById(R.id.tv_desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvDate.setText(item.gettransactiondate());
		// Only an oper of exactly "减少" gives a minus sign in green (88,155,61), e.g. amount "20"
		// shows "-20". Any other value, including null, shows "+20" in red.
		if("减少".equals(item.getoper())){
			holder.tvMenoy.setText("-"+item.gettransactionamount()	);
			holder.tvMenoy.setTextColor(Color.rgb(88, 155, 61));
		}else{
			holder.tvMenoy.setText("+"+item.gettransactionamount());
			holder.tvMenoy.setTextColor(Color.rgb(255, 0, 0));
		}
		holder.tvDesc.setText(item.getreferencetype());
		return convertView;
	}
}
