/*
 * Dialog click handler that removes the theme shown on the theme screen, then closes that screen.
 */
package com.caldalin.thememanager;

import android.content.DialogInterface;
import android.widget.Toast;

import com.melvedor.iphone5.ios6.R;

import java.io.File;

class DeleteThemeListener implements android.content.DialogInterface.OnClickListener {

	final ThemeInfo themeInfo;

	DeleteThemeListener(ThemeInfo themeinfo) {
		themeInfo = themeinfo;
	}

	public void onClick(DialogInterface dialog, int which) {
		// An installed theme package is not deleted here; the system uninstall screen opens and
		// this screen still finishes at once.
		if (ThemeResourceLoader.isThemePackage(themeInfo.mTheme.mUrl)) {
			ThemeResourceLoader.requestUninstall(themeInfo, themeInfo.mTheme.mUrl);
		} else if (ThemeFiles.isThemeArchive(themeInfo.mTheme.mUrl)) {
			// The cache folder is the one ThemeFiles extracted the archive into, so "a.mtz" maps to
			// "/mnt/sdcard/theme/cache/a".
			String cachePath = ((ThemeFiles) themeInfo.mTheme).cachePath;
			FileUtils.deleteRecursive(new File(themeInfo.mTheme.mUrl));
			// The cache folder is removed along with the archive so no extracted copy is left
			// behind.
			FileUtils.deleteRecursive(new File(cachePath));
			Toast.makeText(themeInfo, R.string.toast_delete, Toast.LENGTH_SHORT).show();
		}
		// Runs in every branch, so a theme that is neither a package nor an archive closes the
		// screen without deleting anything.
		themeInfo.finish();
	}
}
