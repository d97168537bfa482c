/*
 * Receives bitmaps as a theme produces them; ThemeInfo implements it to fill its preview gallery.
 */
package com.caldalin.thememanager;

import android.graphics.Bitmap;

public interface BitmapCallback {
	public void onBitmapLoaded(Bitmap bitmap);
}
