/*
 * Registers each activity with AppManager on creation and removes it on destruction, keeping
 * AppManager's lists in step with the lifetime of every activity that extends this class.
 */
package com.eltevan.qqxmshop.main;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.eltevan.qqxmshop.utils.AppManager;

public class BaseActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().removeActivity(this);
	}
}
