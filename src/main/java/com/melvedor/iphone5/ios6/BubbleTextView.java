package com.melvedor.iphone5.ios6;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Icon and label of an item: the icon is the top compound drawable.
 */
public class BubbleTextView extends TextView {
	public BubbleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// Dock labels sit on the dock's bright shelf and get a tighter shadow.
	void setInDock(boolean inDock) {
		// Radius 1 and offset 1 in the dock, radius 3 and offset 2 elsewhere; always black.
		setShadowLayer(inDock ? 1f : 3f, 0f, inDock ? 1f : 2f, Color.BLACK);
	}
}
