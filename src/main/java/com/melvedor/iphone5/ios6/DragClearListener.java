package com.melvedor.iphone5.ios6;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Stops drawing the DragLayer's animating view once its fade ends.
 */
class DragClearListener extends AnimatorListenerAdapter {
	private final DragLayer layer;

	DragClearListener(DragLayer layer) {
		this.layer = layer;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// With no animating view the layer draws no drag image, and invalidate makes the next
		// frame show that.
		DragLayer.setAnimatingView(layer, null);
		layer.invalidate();
	}
}
