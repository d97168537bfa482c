/*
 * No-op dialog button handler; pressing the button does nothing beyond the dialog's own default
 * handling.
 */
package com.caldalin.thememanager;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener {

	final ThemeInfo themeInfo;

	EmptyClickListener(ThemeInfo themeinfo) {
		themeInfo = themeinfo;
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
