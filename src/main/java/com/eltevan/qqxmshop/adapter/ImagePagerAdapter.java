/*
 * Builds the home banner pages by creating a fresh ImageView for each position and loading its
 * picture through the shared ImageLoader, with a stub image and caching in memory and on disk.
 * Every tap goes to one callback that receives no position. Pages are added to the container when
 * the pager asks for them and removed when it drops them, and the view itself serves as the page
 * key.
 */
package com.eltevan.qqxmshop.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eltevan.qqxmshop.Interface.EventClick;
import com.eltevan.qqxmshop.R;
import com.eltevan.qqxmshop.api.vo.ScrollContentItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * 首页轮播图，无限循环时页数为Integer.MAX_VALUE，实际位置取 position % size
 */
public class ImagePagerAdapter extends PagerAdapter {
	private Context context;
	private ArrayList<ScrollContentItem> items;
	private EventClick eventClick;
	private boolean isInfiniteLoop;
	private DisplayImageOptions options;

	public ImagePagerAdapter(Context context, ArrayList<ScrollContentItem> items, EventClick eventClick) {
		this.context = context;
		this.items = items;
		this.eventClick = eventClick;
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.mipmap.ic_launcher)
				.showImageForEmptyUri(R.mipmap.ic_launcher)
				.showImageOnFail(R.mipmap.ic_launcher)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();
	}

	/**
	 * Returns this so the call can be chained after the constructor.
	 */
	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	@Override
	public int getCount() {
		// Looping stays off until setInfiniteLoop(true) is called, because the flag defaults to
		// false.
		return isInfiniteLoop ? Integer.MAX_VALUE : items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				eventClick.eventClick();
			}
		});
		// With 3 items, position 7 gives 7 % 3 = 1, the second item. The list must hold at least
		// one item here, because the remainder divides by its size.
		ImageLoader.getInstance().displayImage(items.get(position % items.size()).getImageurl(),
				imageView, options);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
