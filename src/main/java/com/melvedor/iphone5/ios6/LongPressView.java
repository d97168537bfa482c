package com.melvedor.iphone5.ios6;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view whose long press is checked by WindowLongPressChecker.
 */
class LongPressView extends View {
	boolean hasPerformedLongPress;

	LongPressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getWindowAttachCount() {
		// The override makes the attach count callable from classes in this package, such as
		// WindowLongPressChecker.
		return super.getWindowAttachCount();
	}
}
