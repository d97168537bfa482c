/*
 * Keeps the theme screen's page indicator on the gallery's selected position; when nothing is
 * selected the indicator keeps its last value.
 */
package com.caldalin.thememanager;

import android.view.View;
import android.widget.AdapterView;

class GalleryItemSelectedListener implements android.widget.AdapterView.OnItemSelectedListener {

	final ThemeInfo themeInfo;

	GalleryItemSelectedListener(ThemeInfo themeinfo) {
		themeInfo = themeinfo;
	}

	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		themeInfo.mPageIndicator.setCurrent(position);
	}

	public void onNothingSelected(AdapterView adapterview) {
	}
}
