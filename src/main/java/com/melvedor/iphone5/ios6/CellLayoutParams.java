package com.melvedor.iphone5.ios6;

import android.view.ViewGroup;

/**
 * Position of a CellLayout child: its cell and span, and the pixel position (x, y) layout gives it.
 */
class CellLayoutParams extends ViewGroup.MarginLayoutParams {
	int cellX;
	int cellY;
	int spanX;
	int spanY;
	int x;
	int y;

	CellLayoutParams(int cellX, int cellY, int spanX, int spanY) {
		// Width and height start as MATCH_PARENT; the parent overwrites them with the span's pixel
		// size.
		super(MATCH_PARENT, MATCH_PARENT);
		this.cellX = cellX;
		this.cellY = cellY;
		this.spanX = spanX;
		this.spanY = spanY;
	}

	CellLayoutParams(ViewGroup.LayoutParams source) {
		// Size comes from source; the cell stays 0, 0 with a 1x1 span.
		super(source);
		spanX = 1;
		spanY = 1;
	}
}
