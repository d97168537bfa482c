package com.melvedor.iphone5.ios6;

/**
 * One row of the favorites table. itemType: 0 app, 1 shortcut, 2 user folder, 3 live folder,
 * 4 widget. container: -100 desktop, -101 dock, else the id of the folder that holds it.
 */
class ItemInfo {
	/**
	 * -1 marks a value not yet set. hidden is 1 for a hidden item and 0 for a shown one.
	 */
	long id = -1;
	long container = -1;
	int screen = -1;
	int cellX = -1;
	int cellY = -1;
	int spanX = 1;
	int spanY = 1;
	int itemType;
	int hidden;
	CharSequence title;
}
