package com.melvedor.iphone5.ios6;

/**
 * Base of the folder items: the icon view that shows the folder.
 */
class BaseFolderInfo extends ItemInfo {
	/**
	 * The view showing this folder; null until it is set.
	 */
	AppIcon icon;
}
