/*
 * Reads two string arrays of wallpaper names and turns each name into a pair of drawable ids: the
 * full image and its thumbnail. The plain and online pairs go into separate lists. onCreate fills
 * all four lists before the grid is given its adapter and click listener, both built with this
 * activity. The static accessors return a given grid's lists and resources.
 */
package com.caldalin.easywallpaper;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.GridView;

import com.melvedor.iphone5.ios6.R;

import java.util.ArrayList;

/**
 * Grid of wallpaper thumbnails: first the wallpapers of R.array.wallpapers, then those of
 * R.array.extra_wallpapers (the "online" ones). Each name gives the drawable "name" and its
 * thumbnail "name_small".
 */
public class WallpaperGrid extends Activity {

	/**
	 * mThumbs and mImages share indexes: entry i of each comes from the same name. mOnlineThumbs
	 * and mOnlineImages are paired the same way.
	 */
	private ArrayList<Integer> mThumbs = new ArrayList<Integer>();
	private ArrayList<Integer> mImages = new ArrayList<Integer>();
	private ArrayList<Integer> mOnlineThumbs = new ArrayList<Integer>();
	private ArrayList<Integer> mOnlineImages = new ArrayList<Integer>();

	static ArrayList<Integer> getThumbs(WallpaperGrid grid) {
		return grid.mThumbs;
	}

	static ArrayList<Integer> getImages(WallpaperGrid grid) {
		return grid.mImages;
	}

	static ArrayList<Integer> getOnlineThumbs(WallpaperGrid grid) {
		return grid.mOnlineThumbs;
	}

	static ArrayList<Integer> getOnlineImages(WallpaperGrid grid) {
		return grid.mOnlineImages;
	}

	static Resources getOnlineResources(WallpaperGrid grid) {
		return grid.getResources();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The plain lists are filled before the online ones, and WallpaperChooser treats positions
		// past the plain images as online ones.
		addWallpapers(R.array.wallpapers, mThumbs, mImages);
		addWallpapers(R.array.extra_wallpapers, mOnlineThumbs, mOnlineImages);

		setContentView(R.layout.wallpaper_grid);
		GridView grid = (GridView) findViewById(R.id.wallpapers);
		grid.setAdapter(new WallpaperGridAdapter(this));
		grid.setOnItemClickListener(new WallpaperGridItemClickListener(this));
		findViewById(R.id.backbutton).setOnClickListener(new WallpaperGridCloseListener(this));
	}

	private void addWallpapers(int list, ArrayList<Integer> thumbs, ArrayList<Integer> images) {
		Resources resources = getResources();
		String packageName = getPackageName();
		for (String name : resources.getStringArray(list)) {
			// For the name "beach" this adds the ids of drawables beach and beach_small.
			// getIdentifier gives 0 for a missing drawable, and that 0 is still added, so both
			// lists keep the same length.
			images.add(resources.getIdentifier(name, "drawable", packageName));
			thumbs.add(resources.getIdentifier(name + "_small", "drawable", packageName));
		}
	}
}
