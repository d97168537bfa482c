package com.melvedor.iphone5.ios6;

import android.view.View;

/**
 * Hides the hidden-apps hint once its time is up.
 */
class HideAppsTimeoutTask implements Runnable {
	final HideApps hideApps;

	HideAppsTimeoutTask(HideApps app) {
		hideApps = app;
	}

	public void run() {
		// GONE also gives up the hint's space in the layout.
		HideApps.getNotifyText(hideApps).setVisibility(View.GONE);
	}
}
