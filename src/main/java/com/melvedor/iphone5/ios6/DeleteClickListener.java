/*
 * On click, requests uninstall of the package that DeleteApp reports as its target, then finishes
 * that activity with an OK result.
 */
package com.melvedor.iphone5.ios6;

import android.app.Activity;
import android.view.View;

class DeleteClickListener implements View.OnClickListener {
	final DeleteApp deleteApp;

	DeleteClickListener(DeleteApp deleteApp) {
		this.deleteApp = deleteApp;
	}

	@Override
	public void onClick(View v) {
		DeleteApp.requestUninstall(deleteApp, DeleteApp.getTargetPackage(deleteApp));
		deleteApp.setResult(Activity.RESULT_OK);
		deleteApp.finish();
	}
}
