/*
 * Fades the drag layer's animating view by setting its alpha to one minus the animated fraction on
 * each frame (0.25 gives 0.75), then redrawing the layer.
 */
package com.melvedor.iphone5.ios6;

import android.animation.ValueAnimator;

/**
 * Fades the DragLayer's animating view out.
 */
class FadeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	private final DragLayer layer;

	FadeUpdateListener(DragLayer layer) {
		this.layer = layer;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		DragLayer.setAnimAlpha(layer, 1f - animation.getAnimatedFraction());
		layer.invalidate();
	}
}
