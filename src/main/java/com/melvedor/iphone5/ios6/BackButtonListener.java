/*
 * Closes the HideApps screen it was built with when its view is clicked.
 */
package com.melvedor.iphone5.ios6;

import android.view.View;

/**
 * The hidden-apps screen's back button.
 */
class BackButtonListener implements View.OnClickListener {
	final HideApps hideApps;

	BackButtonListener(HideApps app) {
		hideApps = app;
	}

	public void onClick(View v) {
		hideApps.finish();
	}
}
