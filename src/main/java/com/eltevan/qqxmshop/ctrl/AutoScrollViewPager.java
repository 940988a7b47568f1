/*
 * Advances the pager one page at a fixed interval and wraps to the first page after the last,
 * using a task that reposts itself on a Handler. Pressing a finger cancels the pending step, and
 * lifting it schedules a fresh one, so the pager does not flip while being touched.
 */
package com.eltevan.qqxmshop.ctrl;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

// 定时自动翻页的ViewPager，手指按住时暂停
public class AutoScrollViewPager extends ViewPager {

	private long interval = 3000;
	private boolean isAutoScroll = false;
	private Handler handler = new Handler();

	private Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			// With fewer than two pages nothing moves, but the task still reposts itself, so
			// scrolling resumes once more pages exist.
			if (getAdapter() != null && getAdapter().getCount() > 1) {
				int next = getCurrentItem() + 1;
				setCurrentItem(next < getAdapter().getCount() ? next : 0, true);
			}
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void startAutoScroll() {
		isAutoScroll = true;
		// Removing the task first keeps repeated starts from queuing a second copy of it.
		handler.removeCallbacks(scrollTask);
		handler.postDelayed(scrollTask, interval);
	}

	public void stopAutoScroll() {
		isAutoScroll = false;
		handler.removeCallbacks(scrollTask);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			handler.removeCallbacks(scrollTask);
		} else if (isAutoScroll && (action == MotionEvent.ACTION_UP
				|| action == MotionEvent.ACTION_CANCEL)) {
			handler.postDelayed(scrollTask, interval);
		}
		return super.dispatchTouchEvent(ev);
	}
}
