package com.melvedor.iphone5.ios6;

import android.content.DialogInterface;

/**
 * Cancel of the restore dialog: closes it and keeps the data.
 */
class DismissDialogListener implements DialogInterface.OnClickListener {
	final SettingsActivity settings;

	DismissDialogListener(SettingsActivity settings) {
		this.settings = settings;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Cancel only closes the dialog, so no data is restored.
		dialog.dismiss();
	}

}
