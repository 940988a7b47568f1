/*
 * Supplies one full-size image page for each entry in the intro item list. Each image is loaded
 * with the shared ImageLoader and cached in memory and on disk. Every page shares the one click
 * listener passed in, and pages are added to and removed from the container as the pager asks.
 */
package com.eltevan.qqxmshop.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eltevan.qqxmshop.R;
import com.eltevan.qqxmshop.api.vo.MainPagerItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * 欢迎页，每页一张图片
 */
public class IntroPagerAdapter extends PagerAdapter {
	private ArrayList<MainPagerItem> items;
	private Context context;
	private View.OnClickListener clickListener;
	private DisplayImageOptions options;

	public IntroPagerAdapter(ArrayList<MainPagerItem> items, Context context, View.OnClickListener clickListener) {
		this.items = items;
		this.context = context;
		this.clickListener = clickListener;
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.mipmap.ic_launcher)
				.showImageOnFail(R.mipmap.ic_launcher)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView itself, so an identity check is enough to match a
		// page to its view.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// The same listener object is set on every page, so it receives the tapped ImageView but
		// no position.
		imageView.setOnClickListener(clickListener);
		ImageLoader.getInstance().displayImage(items.get(position).IMG_URL, imageView, options);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
