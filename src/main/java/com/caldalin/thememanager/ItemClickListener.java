/*
 * Opens a second, fullscreen gallery over the theme screen when an item is clicked, starting at
 * the clicked item.
 */
package com.caldalin.thememanager;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

class ItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	final ThemeInfo themeInfo;

	ItemClickListener(ThemeInfo themeinfo) {
		themeInfo = themeinfo;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// If the screen does not enter fullscreen mode, no second gallery is built.
		if (!themeInfo.enterFullscreen())
			return;
		// A new gallery is built on each accepted click and stored on the screen, replacing the
		// earlier reference.
		themeInfo.mSecondGallery = new ThemeGallery(themeInfo);
		themeInfo.mSecondGallery.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT,
				Gallery.LayoutParams.FILL_PARENT));
		themeInfo.mSecondGallery.setUnselectedAlpha(9F);
		themeInfo.mSecondGallery.setSpacing(0);
		themeInfo.mSecondGallery.setAdapter(new ThemeInfoAdapter(themeInfo, themeInfo.mFullscreen));
		themeInfo.mRoot.addView(themeInfo.mSecondGallery);
		// Selection is set after the gallery is added to the root and its adapter is set, so
		// the position exists.
		themeInfo.mSecondGallery.setSelection(position);
		// Both listeners are built around this listener rather than around the screen directly.
		themeInfo.mSecondGallery.setOnItemClickListener(new GalleryItemClickListener(this));
		themeInfo.mSecondGallery
				.setOnItemSelectedListener(new GallerySelectListener(this));
	}
}
