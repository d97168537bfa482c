/*
 * Closes the wallpaper grid when the view it is attached to is clicked, by finishing the grid
 * activity.
 */
package com.caldalin.easywallpaper;

import android.view.View;

class WallpaperGridCloseListener implements android.view.View.OnClickListener {
	final WallpaperGrid wallpaperGrid;

	WallpaperGridCloseListener(WallpaperGrid wallpapergrid) {
		wallpaperGrid = wallpapergrid;
	}

	@Override
	public void onClick(View view) {
		wallpaperGrid.finish();
	}
}
