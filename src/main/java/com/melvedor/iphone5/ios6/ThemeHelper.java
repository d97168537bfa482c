package com.melvedor.iphone5.ios6;

import com.caldalin.thememanager.ThemeLoader;

import java.util.ArrayList;

/**
 * Re-renders the icons when the theme changes (reload, which also sets the theme's wallpaper)
 * and when the day changes (the calendar icon shows the date).
 */
public class ThemeHelper implements DateTimeListener {
	final LauncherApplication app;
	/**
	 * Day of month seen last; icons are refreshed only when today's differs from it.
	 */
	String day = DateFormatter.getDayOfMonth();

	ThemeHelper(LauncherApplication app) {
		this.app = app;
	}

	public void reload() {
		// Icons refresh before the theme loader starts.
		refreshIcons();
		new ThemeLoader(app, true);
	}

	@Override
	public void onDateTimeChanged(DateFormatter dateFormatter) {
		String today = DateFormatter.getDayOfMonth();
		if (!today.equals(day)) {
			day = today;
			refreshIcons();
		}
	}

	private void refreshIcons() {
		// Flushed first so the rebind renders icons again instead of reusing cached ones.
		app.getIconCache().flush();
		final LauncherModel model = app.getModel();
		model.handler.post(new Runnable() {
			public void run() {
				// With no callbacks bound there is nothing to rebind, so the post does nothing.
				LauncherCallbacks callbacks = model.callbacks != null ? model.callbacks.get() : null;
				if (callbacks != null) {
					ArrayList<AppInfo> apps;
					synchronized (model.lock) {
						// Copied under the model lock, so binding works on a snapshot that later
						// list changes cannot alter.
						apps = new ArrayList<AppInfo>(model.allAppsList.data);
					}
					callbacks.bindAppsUpdated(apps);
				}
			}
		});
	}
}
