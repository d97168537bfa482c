/*
 * Picks and caches theme objects by url. ACTIVE_THEME returns the cached current theme or builds
 * one from the saved theme preference. A package-style name gives a ThemeResourceLoader, and a
 * theme archive gives a ThemeFiles. scanThemes starts a new background thread on every call and
 * runs a ThemeScanner over the directory there.
 */
package com.caldalin.thememanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ThemeRegistry {

	public static ThemeBase current;

	public static void scanThemes(Context context, ThemeListener listener) {
		scanThemes(context, "/mnt/sdcard/MIUI/theme", listener);
	}

	public static void scanThemes(Context context, String dir, ThemeListener listener) {
		HandlerThread t = new HandlerThread("theme_scan");
		t.start();

		Handler h = new Handler(t.getLooper());

		h.post(new ThemeScanner(context, dir, listener));
	}

	public static void clear() {
		current = null;
	}

	public static ThemeBase getTheme(Context context, String url) {
		SharedPreferences prefs = context.getSharedPreferences("launcher.sharedpreferences", Context.MODE_PRIVATE);
		String themename = prefs.getString("theme", "com.melvedor.iphone5.ios6");

		ThemeBase theme = null;

		if (url == null)
			return null;

		// Any other url gives type -1; no case matches and null is returned. Types 1 and 2 build a
		// new object on every call without caching it.
		switch (themeType(url)) {
		case 0:
			theme = ThemeRegistry.current;
			if (theme != null)
				break;
			// Only a folder theme is stored in current. A saved package theme is built again on
			// every ACTIVE_THEME call.
			if (ThemeResourceLoader.isThemePackage(themename))
				theme = new ThemeResourceLoader(context, themename);
			else {
				ThemeRegistry.current = new FolderThemeData(context, url);
				theme = ThemeRegistry.current;
			}
			break;

		case 1:
			theme = new ThemeResourceLoader(context, url);
			break;

		case 2:
			theme = new ThemeFiles(context, url);
			break;
		}

		return theme;
	}

	static boolean isThemePackage(String theme) {
		if (theme.equals("com.melvedor.iphone5.ios6"))
			return true;

		// The dots match any character here. find() accepts any name containing com.caldalin.theme
		// followed by at least one word character, for example com.caldalin.theme.glass.
		Pattern pattern = Pattern.compile("com.caldalin.theme.\\w");
		Matcher matcher = pattern.matcher(theme);

		return matcher.find();
	}

	private static int themeType(String url) {

		if (url.equals("ACTIVE_THEME"))
			return 0;
		else if (ThemeResourceLoader.isThemePackage(url))
			return 1;
		else if (ThemeFiles.isThemeArchive(url))
			return 2;
		else
			return -1;

	}

}
