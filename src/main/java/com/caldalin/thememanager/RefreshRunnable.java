package com.caldalin.thememanager;

class RefreshRunnable implements Runnable {

	final ThemeInfo themeInfo;

	RefreshRunnable(ThemeInfo themeinfo) {
		themeInfo = themeinfo;
	}

	/**
	 * The page count follows the bitmap list size so the indicator stays in step with the adapter.
	 */
	public void run() {
		// After onDestroy there is no list left to show.
		if (themeInfo.mBitmaps == null)
			return;
		themeInfo.mAdapter.notifyDataSetChanged();
		themeInfo.mPageIndicator.setCount(themeInfo.mBitmaps.size());
	}
}
