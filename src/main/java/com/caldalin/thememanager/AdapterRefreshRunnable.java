/*
 * Runnable that makes the manager's adapter, fetched through a static accessor, redraw its views.
 */
package com.caldalin.thememanager;

class AdapterRefreshRunnable implements Runnable {

	final ThemeManager manager;

	AdapterRefreshRunnable(ThemeManager thememanager) {
		manager = thememanager;
	}

	public void run() {
		ThemeManager.getAdapter(manager).notifyDataSetChanged();
	}
}
