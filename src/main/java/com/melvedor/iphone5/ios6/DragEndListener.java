package com.melvedor.iphone5.ios6;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Ends a drop animation: runs the follow-up, then fades the drag image out or drops it.
 */
class DragEndListener extends AnimatorListenerAdapter {
	private final DragLayer layer;
	private final Runnable onComplete;
	private final boolean fadeOut;

	DragEndListener(DragLayer layer, Runnable onComplete, boolean fadeOut) {
		this.layer = layer;
		this.onComplete = onComplete;
		this.fadeOut = fadeOut;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// The follow-up runs first, and only then is the drag image faded or cleared.
		if (onComplete != null) {
			onComplete.run();
		}
		if (fadeOut) {
			DragLayer.runFadeAnimation(layer);
		} else {
			// Without a fade, the image disappears at once.
			DragLayer.setAnimatingView(layer, null);
		}
	}
}
