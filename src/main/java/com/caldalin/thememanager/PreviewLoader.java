/*
 * Loads a theme's previews in order, the lockscreen preview and then up to eight icon previews
 * numbered 0 to 7, scales each to full screen and passes it to the owner's callback.
 */
package com.caldalin.thememanager;

import android.graphics.Bitmap;

class PreviewLoader implements Runnable {
	final ThemeResourceLoader mOwner;

	PreviewLoader(ThemeResourceLoader owner) {
		mOwner = owner;
	}

	public void run() {
		Bitmap bitmap = mOwner.loadBitmap("drawable", "preview_lockscreen_0");
		bitmap = mOwner.scaleToFullScreen(bitmap);
		mOwner.callback.onBitmapLoaded(bitmap);
		// Icon previews that fail to load are skipped; the lockscreen preview above is passed on
		// without a null check.
		for (int i = 0; i < 8; i++) {
			bitmap = mOwner.loadBitmap("drawable", "preview_icons_" + i);
			if (bitmap != null) {
				bitmap = mOwner.scaleToFullScreen(bitmap);
				mOwner.callback.onBitmapLoaded(bitmap);
			}
		}
	}
}
