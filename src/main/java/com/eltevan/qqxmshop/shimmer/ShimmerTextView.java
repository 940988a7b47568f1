/*
 * TextView whose paint gets a gradient shader, created on the first setShimmer call that sees a
 * nonzero width and then only shifted sideways on each later call.
 */
package com.eltevan.qqxmshop.shimmer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

// 文字上有一道高光扫过的TextView，由Shimmer驱动
public class ShimmerTextView extends TextView {

	private Matrix matrix = new Matrix();

	public ShimmerTextView(Context context) {
		super(context);
	}

	public ShimmerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShimmerTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// fraction 0~1：高光从左到右的位置
	void setShimmer(float fraction) {
		int w = getWidth();
		if (getPaint().getShader() == null && w > 0) {
			int color = getCurrentTextColor();
			// The gradient runs text color, white, text color across [-w, 0], just left of the
			// text; CLAMP fills everything beyond it with the text color, so only the band under
			// the gradient looks lit.
			getPaint().setShader(new LinearGradient(-w, 0, 0, 0,
					new int[] { color, Color.WHITE, color }, new float[] { 0f, 0.5f, 1f },
					Shader.TileMode.CLAMP));
		}
		if (getPaint().getShader() != null) {
			// Shift is 2w·fraction: at 0 the white peak is at -w/2, off the view; at 0.5 the
			// gradient covers 0..w with the peak at the center; at 1 it has moved past the right
			// edge.
			matrix.setTranslate(2 * w * fraction, 0);
			getPaint().getShader().setLocalMatrix(matrix);
			invalidate();
		}
	}
}
