package com.melvedor.iphone5.ios6;

import android.graphics.Bitmap;

/**
 * One IconCache entry: label, compact label and rendered icon of a component.
 */
class IconEntry {
	String title;
	/**
	 * This is the label shortened to fit under the icon, while title keeps the full label.
	 */
	String compactTitle;
	Bitmap icon;
}
