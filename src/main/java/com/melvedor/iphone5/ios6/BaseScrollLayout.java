/*
 * Measures every child to the layout's own size and places child i at x = i × width, so page i
 * shows when scrollX equals i × width. Touch moves scrollX directly. On release, a page is chosen
 * from position and velocity, and a Scroller animates there, advanced each frame by computeScroll.
 * initCamera runs from this constructor, before any subclass field initializers.
 */
package com.melvedor.iphone5.ios6;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Horizontal pager: children side by side, one page wide each. A drag scrolls, and on release
 * (or a fling) the layout snaps to a page.
 */
public abstract class BaseScrollLayout extends ViewGroup {
	/**
	 * Pixels per second a release must exceed to count as a fling.
	 */
	private static final int SNAP_VELOCITY = 600;
	protected Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private final int mTouchSlop;
	private float mLastMotionX;
	private boolean mDragging;

	public BaseScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		initCamera();
	}

	protected void initCamera() {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		final int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(w, h);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			// Example: with width 480, child 2 spans 960 to 1440.
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		drawChildren(canvas);
	}

	protected void drawChildren(Canvas canvas) {
		final long drawingTime = getDrawingTime();
		for (int i = 0; i < getChildCount(); i++) {
			drawChild(canvas, getChildAt(i), drawingTime);
		}
	}

	public void snapToPage(int whichPage, int velocity, boolean settle) {
		// dx is the distance to the page's left edge, and the duration is dx's absolute value in
		// ms. From scrollX 300 to page 1 at width 480, the layout scrolls 180 px over 180 ms.
		final int dx = getWidth() * whichPage - getScrollX();
		mScroller.startScroll(getScrollX(), getScrollY(), dx, 0, Math.abs(dx));
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// This applies the scroller's position and asks for another frame until the scroll
			// finishes.
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mLastMotionX = ev.getX();
			// A press while a snap is still running is taken at once; otherwise children keep the
			// touch until it moves past the touch slop.
			mDragging = !mScroller.isFinished();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
			mDragging = true;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		final float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.abortAnimation();
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving left lowers x, so scrollX grows by the distance moved.
			scrollBy((int) (mLastMotionX - x), 0);
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			final int velocity = (int) mVelocityTracker.getXVelocity();
			final int width = getWidth();
			// This rounds to the nearest page: width 480 and scrollX 300 give (300+240)/480 = 1. A
			// rightward fling instead picks 300/480 = 0, and a leftward fling picks 0+1 = 1.
			int page = (getScrollX() + width / 2) / width;
			if (velocity > SNAP_VELOCITY) {
				page = getScrollX() / width;
			} else if (velocity < -SNAP_VELOCITY) {
				page = getScrollX() / width + 1;
			}
			// The page is clamped to the existing children, so flinging past either end lands on
			// the end page.
			snapToPage(Math.max(0, Math.min(page, getChildCount() - 1)), velocity, true);
			// The tracker is released here, and the next gesture obtains a new one.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mDragging = false;
			break;
		}
		return true;
	}
}
