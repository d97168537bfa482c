/*
 * Builds, from a ResolveInfo, the activity's component, a launch intent for it and, through
 * IconCache.populateItem, its title and icon. createShortcutInfo copies these into a new
 * ShortcutInfo.
 */
package com.melvedor.iphone5.ios6;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

/**
 * One installed launchable activity of the all-apps list.
 */
class AppInfo extends ItemInfo {
	ComponentName componentName;
	Intent intent;
	String compactTitle;
	Bitmap iconBitmap;

	AppInfo(ResolveInfo info, IconCache iconCache) {
		componentName = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
		intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(componentName);
		// These are launcher flags: start in the app's own task, and reset that task when it is
		// brought forward.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		iconCache.populateItem(this, info);
	}

	ShortcutInfo createShortcutInfo() {
		ShortcutInfo info = new ShortcutInfo();
		info.title = title;
		// The intent is copied, so later changes to the shortcut's intent leave this AppInfo's
		// intent unchanged.
		info.intent = new Intent(intent);
		info.setIcon(iconBitmap);
		info.itemType = 0;
		return info;
	}
}
