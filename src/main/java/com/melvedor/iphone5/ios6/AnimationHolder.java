package com.melvedor.iphone5.ios6;

import android.view.View;

/**
 * Shows the dropped view again when its drop animation ends.
 */
class AnimationHolder implements Runnable {
	private final DragLayer layer;
	private final View view;
	private final Runnable next;

	AnimationHolder(DragLayer layer, View view, Runnable next) {
		this.layer = layer;
		this.view = view;
		this.next = next;
	}

	@Override
	public void run() {
		// The view is shown at full alpha before next runs, and the layer redraws last, after
		// next.
		view.setVisibility(View.VISIBLE);
		view.setAlpha(1f);
		if (next != null) {
			next.run();
		}
		layer.invalidate();
	}
}
