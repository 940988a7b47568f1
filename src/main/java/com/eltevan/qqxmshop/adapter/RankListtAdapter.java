/*
 * Lists ranked or featured products, each with a cover image, name, current price, struck-through
 * market price and units sold. Rows are recycled through a ViewHolder kept in the row's tag. Text
 * and image are rebound on every call, while the strike-through is applied only once, when the row
 * is inflated. Covers load through the shared ImageLoader, stretched to fill the view, and fade in
 * on first display.
 */
package com.eltevan.qqxmshop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevan.qqxmshop.R;
import com.eltevan.qqxmshop.api.vo.HotSaleNoInfo;
import com.eltevan.qqxmshop.ctrl.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * 排行/专题商品列表，点击由页面处理
 */
@SuppressLint("InflateParams")
public class RankListtAdapter extends BaseAdapter {
	/**
	 * Held by reference, so changes to the list appear once the list view is told to refresh.
	 */
	private ArrayList<HotSaleNoInfo> items;
	private DisplayImageOptions options;
	LayoutInflater li;
	ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	class ViewHolder {
		ImageView ivCover;
		TextView tvTitle;
		TextView tvUnitPrice;
		TextView tvMarketPrice;
		TextView tvSalenum;
	}

	public RankListtAdapter(Context context, ArrayList<HotSaleNoInfo> items) {
		this.items = items;
		li = LayoutInflater.from(context);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HotSaleNoInfo item = items.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = li.inflate(R.layout.view_rank_item, null);
			holder.ivCover = (ImageView) convertView.findViewById(R.id.iv_cover);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_salename);
			holder.tvUnitPrice = (TextView) convertView.findViewById(R.id.tv_unit_price);
			holder.tvMarketPrice = (TextView) convertView.findViewById(R.id.tv_marketprice);
			// Set only here because the holder and its TextView are reused, so every later bind of
			// this row keeps the strike-through.
			holder.tvMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			holder.tvSalenum = (TextView) convertView.findViewById(R.id.tv_salenum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvTitle.setText(item.getSalename());
		// Prices are shown exactly as the item getters return them, with a yuan sign in front; no
		// rounding or formatting happens here.
		holder.tvUnitPrice.setText("￥" + item.getPrice());
		holder.tvMarketPrice.setText("￥" + item.getMarketprice());
		holder.tvSalenum.setText("已售" + item.getSalenum());
		ImageLoader.getInstance().displayImage(item.getImageurl(), holder.ivCover, options, animateFirstListener);
		return convertView;
	}
}
