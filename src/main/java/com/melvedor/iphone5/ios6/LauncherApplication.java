/*
 * Builds the icon cache and the model once per process, and activities fetch them through the
 * getters. The model is registered as the receiver for package add, remove and change broadcasts
 * and for external apps becoming available or unavailable. The app also records whether the screen
 * is large and starts a date formatter that reports to the theme helper.
 */
package com.melvedor.iphone5.ios6;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;

/**
 * Holds the icon cache and the model for every activity, and keeps the model told of package
 * changes.
 */
public class LauncherApplication extends Application {
	private static boolean screenLarge;

	private IconCache iconCache;
	private LauncherModel model;
	private ThemeHelper themeHelper;
	private DateFormatter dateFormatter;

	@Override
	public void onCreate() {
		super.onCreate();
		// The mask picks the size bits out of screenLayout, so size class LARGE or XLARGE counts
		// as large.
		screenLarge = (getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
		iconCache = new IconCache(this);
		model = new LauncherModel(this, iconCache);

		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		// Package broadcasts carry a package: data URI and only match with this scheme; the
		// external-apps broadcasts carry no data, so they need a second filter.
		filter.addDataScheme("package");
		registerReceiver(model, filter);
		filter = new IntentFilter();
		filter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
		filter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
		registerReceiver(model, filter);

		themeHelper = new ThemeHelper(this);
		dateFormatter = new DateFormatter(this);
		dateFormatter.setListener(themeHelper);
		dateFormatter.register();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		// Both filters registered the same receiver, so one unregister removes both.
		unregisterReceiver(model);
		dateFormatter.unregister();
	}

	public IconCache getIconCache() {
		return iconCache;
	}

	LauncherModel getModel() {
		return model;
	}

	public ThemeHelper getThemeHelper() {
		return themeHelper;
	}

	/** Large screens load icons one density step up. */
	static boolean useHigherIconDensity() {
		return screenLarge;
	}
}
