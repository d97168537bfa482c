package com.melvedor.iphone5.ios6;

import android.widget.FrameLayout;

/**
 * DragLayer child params; with customPosition the child is laid out at x, y.
 */
class DragLayoutParams extends FrameLayout.LayoutParams {
	/**
	 * This is the pixel position in the DragLayer, used with customPosition.
	 */
	int x;
	int y;
	boolean customPosition;

	DragLayoutParams(int width, int height) {
		super(width, height);
	}
}
