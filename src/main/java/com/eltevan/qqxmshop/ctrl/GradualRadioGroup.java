/*
 * Keeps a radio group and a ViewPager in step. Tapping a child switches without animation to the
 * page at the same index, and selecting a page checks the child at that index.
 */
package com.eltevan.qqxmshop.ctrl;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

// 底部导航栏：第 i 个按钮对应 ViewPager 的第 i 页
public class GradualRadioGroup extends RadioGroup {

	private ViewPager mViewPager;

	private ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// The pager must not have more pages than the group has children.
			check(getChildAt(position).getId());
		}
	};

	public GradualRadioGroup(Context context) {
		super(context);
	}

	public GradualRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The click handlers use mViewPager, so setViewPager must run before any child is tapped.
		for (int i = 0; i < getChildCount(); i++) {
			final int index = i;
			getChildAt(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(index, false);
				}
			});
		}
	}

	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		// Replaces any listener set earlier through setOnPageChangeListener on that pager.
		viewPager.setOnPageChangeListener(pageListener);
	}

	public void setClickedViewPageChecked(int index) {
		mViewPager.setCurrentItem(index, false);
		check(getChildAt(index).getId());
	}
}
