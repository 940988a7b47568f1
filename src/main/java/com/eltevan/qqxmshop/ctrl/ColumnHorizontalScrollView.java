/*
 * A horizontal scroll strip for column tabs. It shows a left shadow when scrolled away from the
 * start and a right shadow while content remains past the right edge. setParam must be called with
 * the content row and both shadow images before the shadows react.
 */
package com.eltevan.qqxmshop.ctrl;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

// 栏目横向滚动条，左右阴影随滚动位置显示/隐藏
public class ColumnHorizontalScrollView extends HorizontalScrollView {

	private LinearLayout content;
	private ImageView leftImage;
	private ImageView rightImage;

	public ColumnHorizontalScrollView(Context context) {
		super(context);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setParam(Activity activity, int screenWidth, LinearLayout content,
			ImageView leftImage, ImageView rightImage, LinearLayout llMore,
			RelativeLayout rlColumn) {
		this.content = content;
		this.leftImage = leftImage;
		this.rightImage = rightImage;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// 阴影图可能未设置
		if (content == null || leftImage == null || rightImage == null) {
			return;
		}
		leftImage.setVisibility(l > 0 ? View.VISIBLE : View.GONE);
		// With a 300 px view over 500 px of content, scrolling to 200 gives 500, which is not less
		// than 500, so the right shadow hides.
		rightImage.setVisibility(l + getWidth() < content.getWidth() ? View.VISIBLE : View.GONE);
	}
}
