package com.melvedor.iphone5.ios6;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * The home screen's pages: the search page, then the CellLayout pages, scrolled side by side.
 */
public class DesktopWorkspace extends Workspace {
	private static final int SNAP_DURATION = 400;
	private static final int MIN_FLING_DURATION = 150;

	public DesktopWorkspace(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DesktopWorkspace(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * A fling takes the time its velocity needs for the distance; a snap moves at a fixed speed,
	 * a whole page in SNAP_DURATION.
	 */
	@Override
	protected void animateToScreen(int whichScreen, int vel, boolean animate) {
		// This is the distance left to the target page's left edge. With a 480-pixel width, going
		// to page 2 from scroll 700 gives a delta of 260.
		final int delta = whichScreen * getWidth() - getScrollX();
		// A whole page takes SNAP_DURATION, so 260 of 480 pixels takes 400 * 260 / 480 = 216 ms.
		// The max with 1 keeps a zero width before layout from dividing by zero.
		int duration = SNAP_DURATION * Math.abs(delta) / Math.max(getWidth(), 1);
		if (animate && vel != 0) {
			// A fling takes distance over speed, capped at the snap time and raised to at least
			// MIN_FLING_DURATION. For example, 260 px at 2600 px/s gives 100 ms, which is raised
			// to 150.
			duration = Math.max(MIN_FLING_DURATION, Math.min(duration, Math.abs(delta) * 1000 / Math.abs(vel)));
		}
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
		mScroller.startScroll(getScrollX(), 0, delta, 0, duration);
		invalidate();
	}

	// Draws every page that shows in the scroll window.
	@Override
	protected void drawAllScreens(Canvas canvas) {
		final long time = getDrawingTime();
		final int left = getScrollX();
		final int right = left + getWidth();
		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			// Pages wholly outside the window are skipped, while a page partly in view is still
			// drawn.
			if (child.getRight() > left && child.getLeft() < right) {
				drawChild(canvas, child, time);
			}
		}
	}
}
