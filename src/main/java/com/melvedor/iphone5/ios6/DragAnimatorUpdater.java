/*
 * On each frame of a ValueAnimator whose Float values are read as the fraction done, writes the
 * DragLayer's animation origin, scale and alpha, then invalidates the layer to redraw at them.
 */
package com.melvedor.iphone5.ios6;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * Moves and scales the DragLayer's animating view from one rect to another.
 */
class DragAnimatorUpdater implements ValueAnimator.AnimatorUpdateListener {
	private final DragLayer layer;
	private final Interpolator motionInterpolator;
	private final Rect from;
	private final Rect to;
	private final float finalScale;
	private final float initScale;
	private final float initAlpha;

	DragAnimatorUpdater(DragLayer layer, View view, Interpolator alphaInterpolator, Interpolator motionInterpolator,
			Rect from, Rect to, float finalScale, float initScale, float initAlpha) {
		this.layer = layer;
		this.motionInterpolator = motionInterpolator;
		this.from = from;
		this.to = to;
		this.finalScale = finalScale;
		this.initScale = initScale;
		this.initAlpha = initAlpha;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// The animated value must be a Float; any other type fails the cast.
		final float percent = (Float) animation.getAnimatedValue();
		final float motion = motionInterpolator == null ? percent : motionInterpolator.getInterpolation(percent);
		final int[] origin = DragLayer.getAnimOrigin(layer);
		// Position follows the interpolated fraction: from.left 0, to.left 100 and motion 0.25
		// give origin x 25.
		origin[0] = from.left + Math.round((to.left - from.left) * motion);
		origin[1] = from.top + Math.round((to.top - from.top) * motion);
		// Scale blends linearly on the raw fraction: at 0.5, with initScale 1 and finalScale 0.5,
		// it is 0.75; alpha stays at initAlpha.
		DragLayer.setAnimScale(layer, finalScale * percent + initScale * (1 - percent));
		DragLayer.setAnimAlpha(layer, initAlpha);
		layer.invalidate();
	}
}
