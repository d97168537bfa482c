/*
 * Holds a shortcut's views, intent, identity and placement. Cell, span and rank start at -1.
 */
package com.melvedor.iphone5.ios6;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

class ShortcutItemInfo {

    ImageView icon;
    TextView titleView;
    TextView subtitleView;
    boolean dirty;
	long id;
    int itemType;
    int container;
    int cellX = -1;
    int cellY = -1;
    int spanX = -1;
    int spanY = -1;
    int rank = -1;
    Intent intent;
}
