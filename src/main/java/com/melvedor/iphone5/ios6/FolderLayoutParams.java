package com.melvedor.iphone5.ios6;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Layout params of the folder and its panes: x and y are the child's absolute position; the size
 * is the usual width and height.
 */
class FolderLayoutParams extends RelativeLayout.LayoutParams {
	int x;
	int y;

	FolderLayoutParams(int x, int y) {
		// The size starts at 0 by 0, and only the position is set here.
		super(0, 0);
		this.x = x;
		this.y = y;
	}

	FolderLayoutParams(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	FolderLayoutParams(ViewGroup.LayoutParams source) {
		super(source);
	}
}
