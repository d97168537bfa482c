/*
 * Gallery that ignores flings. onFling returns false without calling the superclass, so a swipe
 * starts no momentum scroll. Drag scrolling and the animation duration pass straight through to
 * Gallery.
 */
package com.caldalin.thememanager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class ThemeGallery extends Gallery {

	public ThemeGallery(Context context) {
		super(context);
	}

	public ThemeGallery(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public ThemeGallery(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public void setAnimationDuration(int animationDurationMillis) {
		super.setAnimationDuration(animationDurationMillis);
	}
}
