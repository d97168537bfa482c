package com.melvedor.iphone5.ios6;

/**
 * A widget item, bound to the system widget id.
 */
class AppWidgetItemInfo extends ItemInfo {
	/**
	 * -1 until a system widget id is bound.
	 */
	int appWidgetId = -1;

	AppWidgetItemInfo() {
		itemType = 4;
	}
}
