/*
 * Feeds the hidden-apps grid from the HideApps activity's hidden list. The list is read afresh on
 * each call, so the count and the items follow the list as it changes. Each cell is inflated new,
 * with no reuse of convertView. It gets the item's title and icon, is tagged with the item, and
 * gets the long-press listener that was passed in.
 */
package com.melvedor.iphone5.ios6;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Grid of the hidden apps; each cell is an AppIcon tagged with its item.
 */
class HideAppsAdapter extends BaseAdapter {
	private final HideApps hideApps;
	private final View.OnLongClickListener longClickListener;

	HideAppsAdapter(Context context, View.OnLongClickListener listener) {
		// The context must be the HideApps activity; any other context fails this cast.
		hideApps = (HideApps) context;
		longClickListener = listener;
	}

	private ArrayList getApps() {
		return HideApps.getHiddenApps(hideApps);
	}

	public int getCount() {
		return getApps().size();
	}

	public Object getItem(int position) {
		return getApps().get(position);
	}

	public long getItemId(int position) {
		// Positions double as ids, so an id is only valid until the list changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ShortcutInfo info = (ShortcutInfo) getItem(position);
		AppIcon view = (AppIcon) LayoutInflater.from(hideApps).inflate(R.layout.hideapp_item, parent, false);
		BubbleTextView text = view.getIconView();
		text.setText(info.title);
		text.setCompoundDrawablesWithIntrinsicBounds(null,
				new BitmapDrawable(hideApps.getResources(), info.getIcon(null)), null, null);
		view.setTag(info);
		view.setOnLongClickListener(longClickListener);
		return view;
	}
}
