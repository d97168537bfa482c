/*
 * Saves the lock-screen switch under "lockscreen" in "launcher.sharedpreferences", then starts
 * LockScreenService when checked and stops it when unchecked.
 */
package com.melvedor.iphone5.ios6;

import android.content.Context;
import android.content.Intent;
import android.widget.CompoundButton;

import com.caldalin.lockscreen.LockScreenService;

/**
 * The lock-screen switch: stores its state as "lockscreen" and starts or stops the lock service.
 */
class LockScreenToggleListener implements CompoundButton.OnCheckedChangeListener {
	final SettingsActivity settings;

	LockScreenToggleListener(SettingsActivity settings) {
		this.settings = settings;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// commit() writes synchronously, so the stored flag is updated before the service is
		// started or stopped.
		settings.getSharedPreferences("launcher.sharedpreferences", Context.MODE_PRIVATE).edit()
				.putBoolean("lockscreen", isChecked).commit();
		Intent service = new Intent(settings, LockScreenService.class);
		if (isChecked) {
			settings.startService(service);
		} else {
			settings.stopService(service);
		}
	}

}
