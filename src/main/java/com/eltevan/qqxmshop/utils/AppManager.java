/*
 * Tracks activities in three lists kept by one lazily created instance: every registered activity,
 * and two subsets that callers register separately. removeActivity drops an activity from all
 * three, and the finish methods close every activity in a list and then empty it.
 */
package com.eltevan.qqxmshop.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

// Activity 管理：全部页面、微信支付流程页面、购买流程页面
public class AppManager {

	private static AppManager instance;
	private final List<Activity> activities = new ArrayList<Activity>();
	private final List<Activity> wxActivities = new ArrayList<Activity>();
	private final List<Activity> buyActivities = new ArrayList<Activity>();

	private AppManager() {
	}

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void addWxActivity(Activity activity) {
		wxActivities.add(activity);
	}

	public void addBuyActivity(Activity activity) {
		buyActivities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
		wxActivities.remove(activity);
		buyActivities.remove(activity);
	}

	public void finishAllWxActivity() {
		finishAll(wxActivities);
	}

	public void finishAllBuyActivity() {
		finishAll(buyActivities);
	}

	public void finishAllActivity() {
		finishAll(wxActivities);
		finishAll(buyActivities);
		// Finishes the two subset lists first, then the full list; an activity in more than one
		// list simply gets finish called again.
		finishAll(activities);
	}

	private void finishAll(List<Activity> list) {
		// Iterates a copy so the list can change during the loop without a
		// ConcurrentModificationException.
		for (Activity activity : new ArrayList<Activity>(list)) {
			activity.finish();
		}
		list.clear();
	}
}
