package com.melvedor.iphone5.ios6;

import android.content.Intent;
import android.graphics.Bitmap;

/**
 * An app or shortcut item: what it launches and the icon shown for it.
 */
class ShortcutInfo extends ItemInfo {
	Intent intent;
	boolean newlyAdded;
	private Bitmap icon;

	/**
	 * Setting null makes the next getIcon resolve the icon again.
	 */
	void setIcon(Bitmap icon) {
		this.icon = icon;
	}

	/**
	 * With no stored icon and a cache, the icon is resolved from the intent and kept.
	 */
	Bitmap getIcon(IconCache iconCache) {
		// A null cache leaves a missing icon null; once resolved, later calls reuse it without the
		// cache.
		if (icon == null && iconCache != null) {
			icon = iconCache.resolveIntentIcon(intent);
		}
		return icon;
	}
}
