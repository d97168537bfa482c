package com.melvedor.iphone5.ios6;

/**
 * Receives the progress of a DragScroller.
 */
interface DragCallback {
	void onDragMove(float value, float fraction);

	void onDragStart();

	void onDragEnd();
}
