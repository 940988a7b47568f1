/*
 * A RadioButton that adds no behavior of its own and only passes the three standard view
 * constructors through.
 */
package com.eltevan.qqxmshop.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

// 底部导航按钮，由GradualRadioGroup与ViewPager联动
public class GradualRadioButton extends RadioButton {

	public GradualRadioButton(Context context) {
		super(context);
	}

	public GradualRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GradualRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
