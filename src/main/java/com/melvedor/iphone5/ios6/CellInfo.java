package com.melvedor.iphone5.ios6;

import android.view.View;

/**
 * A drag payload (the view and its cell) and a snapshot of a page's occupied cells.
 */
class CellInfo {
	View view;
	/**
	 * -1 marks a payload with no cell yet.
	 */
	int cellX = -1;
	int cellY = -1;
	int spanX = 1;
	int spanY = 1;
	int screen;
	int lastScreen;

	// occupied[x][y]; null when this is no snapshot, so nothing is vacant.
	boolean[][] occupied;
	int xCount;
	int yCount;

	void release() {
		// After release every vacancy search returns false, as nothing counts as vacant.
		occupied = null;
	}

	boolean findCellForSpan(int[] cell, int spanX, int spanY, boolean unused) {
		return findVacantSpot(cell, spanX, spanY);
	}

	// The first free block in row-major order.
	boolean findVacantSpot(int[] cell, int spanX, int spanY) {
		return occupied != null && CellLayout.findVacantCell(cell, spanX, spanY, xCount, yCount, occupied);
	}
}
