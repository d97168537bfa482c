package com.melvedor.iphone5.ios6;

/**
 * Scrolls a page container when a drag dwells at a screen edge.
 */
interface PageScroller {
	void moveToPrevious();

	void moveToNext();
}
