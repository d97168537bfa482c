/*
 * Searches two places for themes and passes each non-null one to its ThemeListener. It checks
 * installed packages that ThemeRegistry.isThemePackage accepts, loaded through a context for that
 * package, and then files in the themes directory whose names end in "zip" or "mtz". Results
 * arrive in that order, on whatever thread runs it.
 */
package com.caldalin.thememanager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.util.Iterator;
import java.util.List;

class ThemeScanner implements Runnable {
	Context mContext;
	String mThemesDir;
	ThemeListener mListener;
	
	public ThemeScanner(Context context, String dir,
			ThemeListener listener) {
		this.mContext = context;
		this.mThemesDir = dir;
		this.mListener = listener;
	}

	@Override
	public void run() {
		PackageManager packageManager = mContext.getPackageManager();
		List installedPackages = packageManager.getInstalledPackages(0);
		ThemeBase theme;
		Iterator iterator = installedPackages.iterator();
		// scan for themes in packages
		while (iterator.hasNext()) {
			PackageInfo packageInfo = (PackageInfo) iterator.next();
			if (ThemeRegistry.isThemePackage(packageInfo.packageName)) {
				try {
					// CONTEXT_IGNORE_SECURITY lets a context be created for another package. A
					// package removed since the list was read throws NameNotFoundException, which
					// is printed, and the scan moves on.
					Context packageContext = mContext.createPackageContext(packageInfo.packageName,
							Context.CONTEXT_IGNORE_SECURITY);
					theme = ThemeRegistry.getTheme(packageContext, packageInfo.packageName);
					if (theme != null) {
						mListener.onThemeFound(theme);
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		}


		// scan for themes in the themes directory
		File dir = new File(mThemesDir);
		if (dir.exists()) {
			String[] files = dir.list();
			// list() gives null when the path is a file or cannot be read.
			if (files == null)
				return;
			for (int i = 0; i < files.length; i++) {
				// The match has no dot and is case-sensitive: "themezip" matches, "a.ZIP" does
				// not.
				if (files[i].endsWith("zip") || files[i].endsWith("mtz")) {
					theme = ThemeRegistry.getTheme(mContext, mThemesDir + "/"
							+ files[i]);
					if (theme != null) {
						mListener.onThemeFound(theme);
					}
				}
			}
		}
	}

}
