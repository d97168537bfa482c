/*
 * Adapter for the theme grid, built on the ThemeBase objects in the list passed to the
 * constructor. Each cell shows a theme's preview and title, plus an arrow on the theme currently
 * in use. The list is held by reference, so changes to it show after notifyDataSetChanged. Cells
 * are recycled through a ThemeViewHolder stored as the view's tag.
 */
package com.caldalin.thememanager;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvedor.iphone5.ios6.R;

import java.util.List;

class ThemeGridAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List list;
    final ThemeManager manager;

    public ThemeGridAdapter(ThemeManager themeManager, Context context, List list) {
        super();
        manager = themeManager;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ThemeViewHolder holder;
        String t_name;
        if (convertView == null) {
            holder = new ThemeViewHolder();
            convertView = inflater.inflate(R.layout.layout_thememanager_ninebox_item, null);
            convertView.setTag(holder);
            holder.icon = (ImageView) convertView.findViewById(R.id.ItemImage);
            holder.label = (TextView) convertView.findViewById(R.id.ItemText);
            holder.arrow = (ImageView) convertView.findViewById(R.id.img_arrow);
        } else {
            // A recycled cell still shows the previous theme's image and arrow, so both are reset
            // before this theme's values are applied.
            holder = (ThemeViewHolder) convertView.getTag();
            holder.icon.setBackgroundResource(R.drawable.preivew_theme_default);
            holder.arrow.setVisibility(View.INVISIBLE);
        }
        ThemeBase theme = (ThemeBase) this.list.get(position);

        // The built-in theme is recognised by its url and gets a fixed label instead of its title.
        if (theme.mUrl.equals("com.melvedor.iphone5.ios6")) {
            t_name = "默认主题";
        } else {
            t_name = theme.mTitle;
        }

        holder.label.setText(t_name); // 主题名

        // The arrow appears only when the current theme string equals this theme's url exactly.
        if (ThemeManager.getCurrentTheme(manager).equals(theme.mUrl)) {
            holder.arrow.setVisibility(View.VISIBLE);
        }

        // Without a preview the cell keeps its default background.
        if (theme.getPreview() != null)
            holder.icon.setBackgroundDrawable(new BitmapDrawable(theme.getPreview()));

        return convertView;
    }
}
