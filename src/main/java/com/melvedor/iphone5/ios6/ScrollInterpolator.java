package com.melvedor.iphone5.ios6;

import android.view.animation.Interpolator;

/**
 * Easing of the page scroll: a quick start that slows down towards the page.
 */
class ScrollInterpolator implements Interpolator {
	@Override
	public float getInterpolation(float t) {
		// Computes (t-1)^5+1. This is 0 at t=0 and 1 at t=1, with slope 5 at the start and 0 at
		// the end.
		t -= 1.0f;
		return t * t * t * t * t + 1.0f;
	}
}
