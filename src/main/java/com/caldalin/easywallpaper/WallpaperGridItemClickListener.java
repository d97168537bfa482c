package com.caldalin.easywallpaper;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class WallpaperGridItemClickListener implements AdapterView.OnItemClickListener {
	final WallpaperGrid wallpaperGrid;

	WallpaperGridItemClickListener(WallpaperGrid wallpapergrid1) {
		wallpaperGrid = wallpapergrid1;
	}

	@Override
	public void onItemClick(AdapterView adapterview, View view, final int i,
			long l) {
		Intent intent = new Intent(wallpaperGrid, WallpaperChooser.class);
		intent.putExtra("position", i);
		intent.putExtra("images", WallpaperGrid.getImages(wallpaperGrid));
		intent.putExtra("onlineimages", WallpaperGrid.getOnlineImages(wallpaperGrid));
		wallpaperGrid.startActivity(intent);

	}
}
