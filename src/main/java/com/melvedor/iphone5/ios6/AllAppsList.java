/*
 * Holds launchable activities in data and records each change in added, removed or modified.
 * Entries come from a package manager query for the MAIN/LAUNCHER activities of one package.
 * addPackage appends them, removePackage drops every entry of a package, and updatePackage
 * reconciles in both directions. Titles and icons are filled through the shared IconCache.
 */
package com.melvedor.iphone5.ios6;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Every installed launchable activity (data), plus the changes of the last package update:
 * added, removed and modified apps. Callers hold the model lock.
 */
class AllAppsList {
	/**
	 * data is the current set; the other three only grow until clear(), which also empties data.
	 */
	ArrayList<AppInfo> data = new ArrayList<AppInfo>();
	ArrayList<AppInfo> added = new ArrayList<AppInfo>();
	ArrayList<AppInfo> removed = new ArrayList<AppInfo>();
	ArrayList<AppInfo> modified = new ArrayList<AppInfo>();
	final IconCache iconCache;

	AllAppsList(IconCache iconCache) {
		this.iconCache = iconCache;
	}

	void add(AppInfo info) {
		data.add(info);
		added.add(info);
	}

	void clear() {
		data.clear();
		added.clear();
		removed.clear();
		modified.clear();
	}

	void addPackage(Context context, String packageName) {
		for (ResolveInfo info : findActivities(context, packageName)) {
			add(new AppInfo(info, iconCache));
		}
	}

	void removePackage(String packageName) {
		// Walking from the end lets data.remove(i) run without skipping the entry that shifts into
		// slot i.
		for (int i = data.size() - 1; i >= 0; i--) {
			AppInfo info = data.get(i);
			if (packageName.equals(info.componentName.getPackageName())) {
				removed.add(info);
				data.remove(i);
			}
		}
	}

	/**
	 * Activities gone from the package are removed, the ones still there get a fresh label and
	 * icon, and new ones are added.
	 */
	void updatePackage(Context context, String packageName) {
		List<ResolveInfo> matches = findActivities(context, packageName);
		// An empty query means the package has no launcher activities left, so every entry of that
		// package is removed.
		if (matches.isEmpty()) {
			removePackage(packageName);
			return;
		}
		for (int i = data.size() - 1; i >= 0; i--) {
			AppInfo info = data.get(i);
			// This removes entries of the package whose component no longer appears among the
			// matches.
			if (packageName.equals(info.componentName.getPackageName()) && find(matches, info.componentName) == null) {
				removed.add(info);
				data.remove(i);
			}
		}
		for (ResolveInfo match : matches) {
			ComponentName name = new ComponentName(match.activityInfo.applicationInfo.packageName, match.activityInfo.name);
			AppInfo info = null;
			// This is a linear search; if data holds the same component twice, the last match is
			// used.
			for (AppInfo app : data) {
				if (app.componentName.equals(name)) {
					info = app;
				}
			}
			if (info == null) {
				add(new AppInfo(match, iconCache));
			} else {
				// The cached icon for this component is dropped before populateItem refills the
				// existing entry from the new ResolveInfo.
				iconCache.removeIcon(name);
				iconCache.populateItem(info, match);
				modified.add(info);
			}
		}
	}

	private static ResolveInfo find(List<ResolveInfo> matches, ComponentName name) {
		for (ResolveInfo info : matches) {
			if (name.getPackageName().equals(info.activityInfo.applicationInfo.packageName)
					&& name.getClassName().equals(info.activityInfo.name)) {
				return info;
			}
		}
		return null;
	}

	private static List<ResolveInfo> findActivities(Context context, String packageName) {
		// setPackage limits the MAIN/LAUNCHER query to the one package, and flags 0 add no extra
		// filtering.
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setPackage(packageName);
		return context.getPackageManager().queryIntentActivities(intent, 0);
	}
}
