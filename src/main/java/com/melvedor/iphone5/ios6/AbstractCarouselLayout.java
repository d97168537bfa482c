package com.melvedor.iphone5.ios6;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base for carousel layouts: it turns horizontal scroll in pixels into a rotation angle, and
 * subclasses draw each page.
 */
public abstract class AbstractCarouselLayout extends BaseScrollLayout {
	// Scrolling
	// How far we are offset, as an angle
	protected float pageOffset;
	// Total width of all pages in pixels
	protected int totalWidth;
	// How many pages we have
	protected int pageCount;
	//相邻页之间旋转角度  默认 90 度即显示两页 上限3页
	protected float pageAngle;
	protected float angleRatio;

	public AbstractCarouselLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	/**
	 * Snap to a specific page, scrolling smoothly over.
	 */
	@Override
	public void snapToPage(int whichPage, int velocity, boolean settle) {
		int destX;
		// The scroll covers the distance from the current position to the page's left edge. Its
		// duration is 3 ms per pixel, so 400 px takes 1200 ms.
		destX = getWidth() * whichPage - mScrollX;
		int duration = 3 * Math.abs(destX);
		mScroller.startScroll(mScrollX, mScrollY, destX, 0, duration);
		
		invalidate();
	}
    
	// The abstract class handles the iteration of the children
	// and calls drawPage once for each
	@Override
	protected void drawChildren(Canvas canvas) {

		final long drawingTime = getDrawingTime();
		//查看所有页面
		int pageCount = getChildCount();
		for (int i = 0; i < pageCount; i++) {
			drawPage(canvas, i, drawingTime);
		}

	}
    // Subclasses must override this method to render the specific
	// effect they want
	protected abstract void drawPage(Canvas canvas, int pageIndex, long drawingTime);

	// Compute initial number of pages, angle, etc.
	@Override
	protected void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
		int screenWidth = View.MeasureSpec.getSize(widthMeasureSpec);

		pageCount = getChildCount();

		// With at most 3 pages, spread them around a full circle

		if (pageCount <= 3 && pageCount > 0) {
			// Integer division gives 360 for one page, 180 for two and 120 for three. Zero pages
			// fall through to 90, so there is no division by zero.
			pageAngle = 360 / pageCount;
		} else {
			pageAngle = 90;
		}
		// Degrees per scrolled pixel, e.g. 180 / 720 = 0.25.
		angleRatio = pageAngle / screenWidth;
		totalWidth = screenWidth * pageCount;
	}
	// Adjust scroll position, convert scroll values to angles, invalidate
	// as necessary
	@Override
	public void scrollTo(int scrollX, int scrollY) {

		// An unchanged position skips the angle update, callback and redraw.
		if (mScrollX != scrollX || mScrollY != scrollY) {
			int oldX = mScrollX;
			int oldY = mScrollY;
			mScrollX = scrollX;
			mScrollY = scrollY;

			// Convert to the angle offset for the carousel
			pageOffset = mScrollX * (angleRatio);

			onScrollChanged(mScrollX, mScrollY, oldX, oldY);
			invalidate();
		}

	}

}
