/*
 * Applies shared settings to SwipeListView and SwipeRefreshLayout through one lazily created
 * instance.
 */
package com.eltevan.qqxmshop.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SwipeRefreshLayout;

import com.eltevan.qqxmshop.widget.SwipeListView;

// 列表与下拉刷新的通用设置
public class InitView {

	private static InitView instance;

	public static synchronized InitView instance() {
		if (instance == null) {
			instance = new InitView();
		}
		return instance;
	}

	public void initListView(SwipeListView listView, Context context) {
		// Transparent cache hint and selector remove the default scroll tint and tap highlight.
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Resets the footer to its load-more state, re-enabling bottom loading.
		listView.setHasMore(true);
	}

	public void initSwipeRefreshLayout(SwipeRefreshLayout swipeLayout) {
		swipeLayout.setColorSchemeResources(android.R.color.holo_green_dark,
				android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
	}
}
