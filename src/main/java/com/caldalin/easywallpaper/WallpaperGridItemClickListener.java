/*
 * Opens the wallpaper chooser for a tapped grid cell. The intent carries the cell position
 * together with the grid's bundled and online image lists.
 */
package com.caldalin.easywallpaper;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class WallpaperGridItemClickListener implements AdapterView.OnItemClickListener {
	final WallpaperGrid wallpaperGrid;

	WallpaperGridItemClickListener(WallpaperGrid grid) {
		wallpaperGrid = grid;
	}

	@Override
	public void onItemClick(AdapterView adapterview, View view, final int position,
			long id) {
		Intent intent = new Intent(wallpaperGrid, WallpaperChooser.class);
		intent.putExtra("position", position);
		intent.putExtra("images", WallpaperGrid.getImages(wallpaperGrid));
		intent.putExtra("onlineimages", WallpaperGrid.getOnlineImages(wallpaperGrid));
		wallpaperGrid.startActivity(intent);

	}
}
