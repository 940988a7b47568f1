/*
 * Changes only the height measurement; scrolling, adapters and item handling stay those of
 * ListView.
 */
package com.eltevan.qqxmshop.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

// 不滚动的ListView，高度包含全部条目，可放在滚动视图或列表行中
public class MyListView extends ListView {

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST spec with Integer.MAX_VALUE >> 2, the largest size that fits the 30-bit size
		// field of a MeasureSpec, makes ListView add up all item heights.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
