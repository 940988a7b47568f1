/*
 * Colors the activity window's status bar from a color resource, but only after tinting has been
 * enabled; calls made while disabled do nothing.
 */
package com.eltevan.qqxmshop.utils;

import android.app.Activity;
import android.graphics.Color;

// 状态栏着色：资源为 0 时透明
public class SystemBarTintManager {

	private final Activity activity;
	private boolean enabled;

	public SystemBarTintManager(Activity activity) {
		this.activity = activity;
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setStatusBarTintResource(int res) {
		if (enabled) {
			activity.getWindow().setStatusBarColor(res == 0 ? Color.TRANSPARENT : activity.getResources().getColor(res));
		}
	}
}
