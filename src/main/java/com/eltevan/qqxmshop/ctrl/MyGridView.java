/*
 * Overrides only measurement, leaving all other GridView behavior unchanged.
 */
package com.eltevan.qqxmshop.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

// 不滚动的GridView，高度包含全部条目，可放在列表行中
public class MyGridView extends GridView {

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Replacing the height spec with AT_MOST and a huge size lets GridView measure every row;
		// the value is shifted right by 2 because a MeasureSpec keeps its size in the low 30 bits.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
