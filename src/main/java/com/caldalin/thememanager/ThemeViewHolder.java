/*
 * Caches a grid cell's views, so recycled cells skip findViewById.
 */
package com.caldalin.thememanager;

import android.widget.ImageView;
import android.widget.TextView;

public class ThemeViewHolder {
    public ImageView icon;
    public TextView label;
    public ImageView arrow;
    public ImageView imageView;
}
