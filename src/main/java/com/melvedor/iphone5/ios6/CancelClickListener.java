/*
 * Closes the owning DeleteApp activity with a cancelled result when its view is clicked, so
 * nothing gets uninstalled.
 */
package com.melvedor.iphone5.ios6;

import android.app.Activity;
import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final DeleteApp deleteApp;

	CancelClickListener(DeleteApp deleteApp) {
		this.deleteApp = deleteApp;
	}

	@Override
	public void onClick(View v) {
		deleteApp.setResult(Activity.RESULT_CANCELED);
		deleteApp.finish();
	}

}
