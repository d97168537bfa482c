package com.melvedor.iphone5.ios6;

import android.view.View;

/**
 * The settings back button: closes the screen.
 */
class SettingsFinishListener implements View.OnClickListener {
	final SettingsActivity settings;

	SettingsFinishListener(SettingsActivity settings) {
		this.settings = settings;
	}

	@Override
	public void onClick(View v) {
		// Only this screen closes; nothing is saved here.
		settings.finish();
	}

}
