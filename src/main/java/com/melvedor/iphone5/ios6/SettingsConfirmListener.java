package com.melvedor.iphone5.ios6;

import android.content.DialogInterface;

/**
 * OK of the restore dialog: wipes the app's data, then restarts the app.
 */
class SettingsConfirmListener implements DialogInterface.OnClickListener {
	final SettingsActivity settings;

	SettingsConfirmListener(SettingsActivity settings) {
		this.settings = settings;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Data is wiped before the restart, so the restarted app starts from empty storage.
		SettingsActivity.resetAppData(settings);
		settings.onRestoreConfirmed();
	}

}
