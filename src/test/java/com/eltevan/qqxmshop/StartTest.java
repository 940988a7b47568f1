/*
 * Checks under Robolectric that the intro screen's start button leads to ActMain, and that the
 * main screen then shows a visible tab group of five children whose first reads 首页.
 */
package com.eltevan.qqxmshop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Before
	public void setUp() {
		// Only makes sure the shared StubServer is running, with the app's address properties
		// pointing at it, before any activity is built.
		StubHost.server();
	}

	@Test
	public void launcherReachesMainWithFiveTabs() throws Exception {
		ActIntro intro = Robolectric.buildActivity(ActIntro.class).setup().get();
		intro.findViewById(R.id.btn_start).performClick();
		Intent next = shadowOf(intro).getNextStartedActivity();
		assertEquals(ActMain.class.getName(), next.getComponent().getClassName());

		ActMain main = Robolectric.buildActivity(ActMain.class, next).setup().get();
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.gr_group);
		assertEquals(View.VISIBLE, tabs.getVisibility());
		assertEquals(5, tabs.getChildCount());
		assertEquals("首页", ((TextView) tabs.getChildAt(0)).getText().toString());
	}
}
