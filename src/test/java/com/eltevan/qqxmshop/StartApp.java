/*
 * Runs the app under Robolectric against the local StubServer, which StubHost starts before the
 * first activity is built. It prints the text on the intro screen and then on the main screen,
 * each only after the data it waits for has arrived.
 */
package com.eltevan.qqxmshop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 启动命令 (README): 先启动替身服务器, 再从启动页走到主页, 打印每个画面显示的文字 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		System.out.println("stub server: " + StubHost.server().baseUrl());
		ActIntro intro = Robolectric.buildActivity(ActIntro.class).setup().get();
		StubHost.waitFor(() -> AppQqxmshop.getInstance().customerPhone != null);
		print(intro);
		intro.findViewById(R.id.btn_start).performClick();
		// Robolectric only records the intent the click started, so ActMain is built from that
		// intent by hand.
		Intent next = shadowOf(intro).getNextStartedActivity();
		ActMain main = Robolectric.buildActivity(ActMain.class, next).setup().get();
		RecyclerView home = (RecyclerView) main.findViewById(R.id.lv_list);
		StubHost.waitFor(() -> home.getAdapter() != null && home.getAdapter().getItemCount() > 1);
		// Measures and lays out the list at a fixed 1080 by 4000 pixels after its data arrived, so
		// item views exist for the tree walk to print.
		home.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		home.layout(0, 0, 1080, 4000);
		print(main);
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView());
	}

	/**
	 * Walks the tree depth first: a view that is not VISIBLE drops its whole subtree, and
	 * TextViews with empty text print nothing.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
