package com.melvedor.iphone5.ios6;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/**
 * Runs a 0 to 1 (or back) animation and reports each step to its callback.
 */
class ProgressAnimator extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {
	private final ValueAnimator animator;
	private final ProgressListener callback;
	private float value;

	ProgressAnimator(boolean done, int duration, ProgressListener callback) {
		this.callback = callback;
		// A done animator starts at 1.
		value = done ? 1f : 0f;
		animator = new ValueAnimator();
		animator.setDuration(duration);
		animator.addUpdateListener(this);
		animator.addListener(this);
	}

	// forward runs towards 1, otherwise towards 0, from where the last run stopped.
	void animate(boolean forward) {
		// Cancelling a running animation also fires onAnimationEnd, so the callback gets
		// onProgressEnd before the next onProgressStart.
		animator.cancel();
		// Each run starts from the last value but always takes the full duration. Reversing at 0.3
		// moves from 0.3 to 0 over the whole duration.
		animator.setFloatValues(value, forward ? 1f : 0f);
		animator.start();
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		value = (Float) animation.getAnimatedValue();
		// fraction belongs to this run only. Running 0.3 to 0, fraction 0.5 goes with value 0.15.
		callback.onProgress(value, animation.getAnimatedFraction());
	}

	@Override
	public void onAnimationStart(Animator animation) {
		callback.onProgressStart();
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		callback.onProgressEnd();
	}
}
