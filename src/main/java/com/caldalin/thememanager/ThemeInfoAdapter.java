/*
 * Gallery adapter that reads ThemeInfo.mBitmaps on every call instead of keeping its own copy, so
 * the count and images always follow the list the activity currently holds. In fullscreen mode
 * each image fills the parent; otherwise it sits in a fixed cell and is scaled to fit inside.
 */
package com.caldalin.thememanager;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

public class ThemeInfoAdapter extends BaseAdapter {
	private ThemeBase mTheme;
	private boolean mFullscreen;
	final ThemeInfo mInfo;

	/**
	 * Leaves mTheme null; the other constructor leaves mFullscreen false.
	 */
	public ThemeInfoAdapter(ThemeInfo info, boolean isfull) {
		mInfo = info;
		this.mFullscreen = isfull;
	}
	public ThemeInfoAdapter(ThemeInfo info, ThemeBase theme) {
		mInfo = info;
		this.mTheme = theme;
	}

	public int getCount() {
		return mInfo.mBitmaps.size();
	}

	public Object getItem(int position) {
		return mInfo.mBitmaps.get(position);
	}

	public long getItemId(int id) {
		return id;
	}

	public View getView(int position, View v, ViewGroup parent) {
		ThemeViewHolder h = null;
		// A recycled view carries its holder in its tag; a new view is the ImageView itself, with
		// the holder set as its tag.
		if (v == null) {
			h = new ThemeViewHolder();
			h.imageView = new ImageView(mInfo);
			v = h.imageView;
			v.setTag(h);
		} else {
			h = (ThemeViewHolder) v.getTag();
		}

		if (mFullscreen) {
			h.imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
					Gallery.LayoutParams.MATCH_PARENT));
			h.imageView.setImageBitmap((Bitmap) mInfo.mBitmaps.get(position));
		} else {
			h.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			// The cell is 400 by 680 raw pixels.
			h.imageView.setLayoutParams(new Gallery.LayoutParams(400, 680));
			h.imageView.setImageBitmap((Bitmap) mInfo.mBitmaps.get(position));
		}

		return v;
	}
}
