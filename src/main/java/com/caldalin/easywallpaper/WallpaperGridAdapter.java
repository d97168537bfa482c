/*
 * Supplies the image cells for the wallpaper grid. Bundled thumbnails come first, then online
 * ones. A position below the bundled count is drawn from a local resource id. Any later position
 * is shifted into the online list and drawn through the grid's online resources.
 */
package com.caldalin.easywallpaper;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melvedor.iphone5.ios6.R;

class WallpaperGridAdapter extends BaseAdapter {
	final WallpaperGrid wallpaperGrid;

	private LayoutInflater inflater;

	WallpaperGridAdapter(WallpaperGrid grid) {
		super();
		wallpaperGrid = grid;
		inflater = grid.getLayoutInflater();
	}

	@Override
	public int getCount() {
		// The count covers both lists, and getView depends on the same order: bundled first, then
		// online.
		return WallpaperGrid.getThumbs(wallpaperGrid).size()
				+ WallpaperGrid.getOnlineThumbs(wallpaperGrid).size();
	}

	@Override
	public Object getItem(int position) {
		// Cells carry no other data, so the position serves as both the item and its id.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewgroup) {
		ImageView imageview;
		// A recycled view is reused as is. A new one is inflated without attaching it, because the
		// grid attaches it itself.
		if (view == null) {
			imageview = (ImageView) inflater.inflate(
					R.layout.wallpaper_item, viewgroup, false);
		} else {
			imageview = (ImageView) view;
		}

		if (position < WallpaperGrid.getThumbs(wallpaperGrid).size()) {
			imageview
					.setImageResource(WallpaperGrid.getThumbs(wallpaperGrid)
							.get(position));
		} else {
			// Rebases the position into the online list: with 5 bundled thumbnails, position 7
			// becomes online index 2.
			position -= WallpaperGrid.getThumbs(wallpaperGrid).size();
			imageview
					.setImageDrawable(WallpaperGrid
							.getOnlineResources(wallpaperGrid)
							.getDrawable(
									WallpaperGrid.getOnlineThumbs(wallpaperGrid).get(
											position)));
		}
		Drawable drawable = imageview.getDrawable();
		// A null drawable means the thumbnail did not load. It is only logged, and for online
		// items the logged number is the rebased index.
		if (drawable != null) {
			drawable.setDither(true);
		} else {
			Log.e("WallpaperGrid",
					"Error decoding thumbnail for wallpaper #" + position);

		}
		return imageview;
	}

}
