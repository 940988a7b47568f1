/*
 * An EditText subclass that adds nothing; its three constructors pass straight through, so it
 * inflates from layouts exactly like the base class.
 */
package com.eltevan.qqxmshop.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class MyEditText extends EditText {

	public MyEditText(Context context) {
		super(context);
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
