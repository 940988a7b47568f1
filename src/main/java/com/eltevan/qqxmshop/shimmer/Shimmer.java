/*
 * Drives a ShimmerTextView by running a 0-to-1 value animation that repeats forever, 1.5 seconds
 * per sweep, and passing each frame's value to setShimmer.
 */
package com.eltevan.qqxmshop.shimmer;

import android.animation.ValueAnimator;

// 让ShimmerTextView的高光循环扫过
public class Shimmer {

	private static final long DURATION = 1500;

	public Shimmer() {
	}

	public void start(final ShimmerTextView view) {
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(DURATION);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				view.setShimmer((Float) animation.getAnimatedValue());
			}
		});
		animator.start();
	}
}
