/*
 * ViewPager with two adapters that share page creation: each page is a full-size ImageView added
 * to the container and filled by Universal Image Loader. LocalViewPagerAdapter reads
 * LocalImageHelper.LocalFile entries and ViewPagerAdapter plain URL strings; both are inner
 * classes, so they need an AlbumViewPager instance to be created.
 */
package com.eltevan.qqxmshop.utils;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eltevan.qqxmshop.ctrl.LocalImageHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

// 全屏浏览图片的ViewPager
public class AlbumViewPager extends ViewPager {

	public AlbumViewPager(Context context) {
		super(context);
	}

	public AlbumViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Adds the view to the container itself before returning it, as PagerAdapter.instantiateItem
	 * requires; destroyItem removes the same view.
	 */
	private View createPage(ViewGroup container, String uri) {
		ImageView iv = new ImageView(getContext());
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// 本地文件路径需加 file:// 前缀
		if (uri != null && uri.startsWith("/")) {
			uri = "file://" + uri;
		}
		ImageLoader.getInstance().displayImage(uri, iv);
		return iv;
	}

	private abstract class BasePagerAdapter extends PagerAdapter {

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page object returned by instantiateItem is the view itself, so identity
			// comparison is enough.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	// 本地/已选图片
	public class LocalViewPagerAdapter extends BasePagerAdapter {

		private List<LocalImageHelper.LocalFile> paths;

		public LocalViewPagerAdapter(List<LocalImageHelper.LocalFile> paths) {
			this.paths = paths;
		}

		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			LocalImageHelper.LocalFile file = paths.get(position);
			String uri = file.getOriginalUri();
			// Falls back to defaultUrl when originalUri is null or empty.
			if (TextUtils.isEmpty(uri)) {
				uri = file.getDefaultUrl();
			}
			return createPage(container, uri);
		}
	}

	// 网络图片地址
	public class ViewPagerAdapter extends BasePagerAdapter {

		private List<String> urls;

		public ViewPagerAdapter(List<String> urls) {
			this.urls = urls;
		}

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return createPage(container, urls.get(position));
		}
	}
}
