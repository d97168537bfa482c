package com.caldalin.thememanager;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.melvedor.iphone5.ios6.R;

class ProgressHandler extends Handler {

	final ThemeInfo themeInfo;

	ProgressHandler(ThemeInfo themeinfo) {
		super();
		themeInfo = themeinfo;
	}

	/**
	 * Each message 0 during an install advances the fake progress by one step; once progress passes
	 * max the dialog closes and the theme is applied.
	 */
	public void handleMessage(Message message) {
		switch (message.what) {
		default:
			break;

		case 0:
			// Progress is reset and mInstalling cleared here so the ticker thread stops and a later install
			// starts again at zero.
			if (themeInfo.progress > themeInfo.max) {
				themeInfo.mInstallDialog.dismiss();
				themeInfo.progress = 0;
				themeInfo.mInstalling = false;
				themeInfo.mInstallDialog = null;
				themeInfo.applyTheme();
				Toast.makeText(themeInfo, R.string.dialog_complete, Toast.LENGTH_SHORT).show();
			} else if (themeInfo.mInstalling) {
				// A tick still queued after completion leaves progress at zero.
				themeInfo.progress++;
				if (themeInfo.mInstallDialog != null) {
					themeInfo.mInstallDialog.setProgress(themeInfo.progress);
					return;
				}
			}
			break;
		}
	}
}
