/*
 * An ImageView that darkens while pressed by multiplying its pixels with gray, and clears the
 * filter on release.
 */
package com.eltevan.qqxmshop.ctrl;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

// 按下时加灰色滤镜的ImageView
public class FilterImageView extends ImageView {

	public FilterImageView(Context context) {
		super(context);
	}

	public FilterImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FilterImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
		if (pressed) {
			setColorFilter(Color.GRAY, android.graphics.PorterDuff.Mode.MULTIPLY);
		} else {
			// Clearing removes any color filter, including one set elsewhere.
			clearColorFilter();
		}
	}
}
