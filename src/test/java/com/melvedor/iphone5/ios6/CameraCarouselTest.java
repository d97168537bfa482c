/*
 * Robolectric tests of CameraCarousel paging, with three pages 300 px wide laid out in a 300x400
 * box, so pages start at scrollX 0, 300 and 600. The swipe helper sends a full touch sequence,
 * advances the main looper clock by 3 s, then calls computeScroll so the snap animation reaches
 * its end. The tests check that fast flings move by velocity, slow drags snap to the nearest page,
 * and scrolling stays within the first and last page.
 */
package com.melvedor.iphone5.ios6;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;

/** The carousel example: a CameraCarousel holding three coloured pages, 300 px wide. */
@RunWith(RobolectricTestRunner.class)
public class CameraCarouselTest {
	private CameraCarousel carousel;

	@Before
	public void holdThreePages() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		carousel = new CameraCarousel(activity, null);
		for (int color : new int[] { Color.RED, Color.GREEN, Color.BLUE }) {
			View page = new View(activity);
			page.setBackgroundColor(color);
			carousel.addView(page);
		}
		// Measure and layout with exact sizes give the carousel its 300 px page width without a
		// window.
		carousel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		carousel.layout(0, 0, 300, 400);
	}

	// Moves the finger from x 250 through the given points, stepMs apart, and lets the snap finish.
	private void swipe(long stepMs, float... xs) {
		long down = SystemClock.uptimeMillis(), t = down;
		carousel.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_DOWN, 250, 200, 0));
		for (float x : xs) {
			t += stepMs;
			carousel.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_MOVE, x, 200, 0));
		}
		// The release comes 1 ms after the last move, at the last x.
		carousel.dispatchTouchEvent(MotionEvent.obtain(down, t + 1, MotionEvent.ACTION_UP, xs[xs.length - 1], 200, 0));
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// computeScroll applies the scroller's final position after the clock has run past the end
		// of the snap.
		carousel.computeScroll();
	}

	@Test
	public void flingSnapsToNextPageWithItsRotation() {
		// The vertical offset of 40 must survive the horizontal snap, as checked below.
		carousel.scrollTo(0, 40);
		// A 50 px move in 30 ms is well under half a page, yet it lands on page 1, so the speed
		// decides the page.
		swipe(10, 230, 210, 200);
		assertEquals(300, carousel.getScrollX());
		assertEquals(40, carousel.getScrollY());
		assertEquals(120f, carousel.pageOffset, 0.01f);
		carousel.draw(new Canvas(Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888)));
		// From page 1 a quick swipe to the right returns to page 0.
		swipe(10, 270, 290, 300);
		assertEquals(0, carousel.getScrollX());
	}

	@Test
	public void slowDragSnapsToNearestPageWithinBounds() {
		// A slow 90 px drag is under the 150 px half page, so it snaps back to 0.
		swipe(200, 220, 190, 160);
		assertEquals(0, carousel.getScrollX());
		// A slow 200 px drag passes the half page and snaps to page 1.
		swipe(200, 150, 50);
		assertEquals(300, carousel.getScrollX());
		carousel.scrollTo(600, 0);
		// From the last page a 550 px drag would pass the end; scrolling stays at 600.
		swipe(200, 100, -100, -300);
		assertEquals(600, carousel.getScrollX());
	}
}
