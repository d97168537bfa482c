/*
 * Draws one indicator per screen in a centred row, with index level drawn focused and screen 0
 * using the search drawables. setScreenCount and setLevel store their value and invalidate, so
 * onDraw repaints.
 */
package com.melvedor.iphone5.ios6;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page dots under the pages; page 0 (search) has its own mark.
 */
public class ScreenIndicator extends View {
	private int count;
	private int level;

	public ScreenIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	void setScreenCount(int count) {
		this.count = count;
		invalidate();
	}

	void setLevel(int level) {
		this.level = level;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final int w = getResources().getDimensionPixelSize(R.dimen.indicator_width);
		final int h = getResources().getDimensionPixelSize(R.dimen.indicator_height);
		final int gap = getResources().getDimensionPixelSize(R.dimen.indicator_gap);
		// This centres the row: width 300, count 3, w 10, gap 6 gives (300 - 30 - 12) / 2 = 129.
		// With count 0 nothing is drawn.
		int left = (getWidth() - count * w - (count - 1) * gap) / 2;
		final int top = (getHeight() - h) / 2;
		for (int i = 0; i < count; i++) {
			final int id;
			if (i == 0) {
				// A level matching no index, such as -1, leaves every indicator unfocused.
				id = i == level ? R.drawable.indicator_search_focus : R.drawable.indicator_search_unfocus;
			} else {
				id = i == level ? R.drawable.indicator_focus : R.drawable.indicator_unfocus;
			}
			final Drawable d = getResources().getDrawable(id);
			d.setBounds(left, top, left + w, top + h);
			d.draw(canvas);
			left += w + gap;
		}
	}
}
