/*
 * Serves a fixed list of fragments to a ViewPager and relays page selection to an optional
 * listener. The constructor registers the adapter with the pager both as its adapter and as a
 * page-change listener, so no further wiring is needed. Only onPageSelected is forwarded; the
 * scroll callbacks do nothing.
 */
package com.eltevan.qqxmshop.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;

/**
 * 自己挂到ViewPager上，并把页面切换转给OnExtraPageChangeListener
 */
public class FragmentViewPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
	/**
	 * Held by reference, so getItem and getCount read whatever the caller's list currently
	 * contains.
	 */
	private ArrayList<Fragment> fragments;
	private OnExtraPageChangeListener onExtraPageChangeListener;

	public FragmentViewPagerAdapter(FragmentManager fragmentManager, ViewPager viewPager,
			ArrayList<Fragment> fragments) {
		super(fragmentManager);
		this.fragments = fragments;
		viewPager.setAdapter(this);
		viewPager.addOnPageChangeListener(this);
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	public void setOnExtraPageChangeListener(OnExtraPageChangeListener onExtraPageChangeListener) {
		this.onExtraPageChangeListener = onExtraPageChangeListener;
	}

	@Override
	public void onPageSelected(int position) {
		// The listener is optional, and selections made before it is set are dropped.
		if (onExtraPageChangeListener != null) {
			onExtraPageChangeListener.onExtraPageSelected(position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	public interface OnExtraPageChangeListener {
		void onExtraPageSelected(int position);
	}
}
