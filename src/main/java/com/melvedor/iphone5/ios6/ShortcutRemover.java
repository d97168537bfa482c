/*
 * Scans one CellLayout for shortcut views that match a given item and collects them. It then
 * detaches each one along with its drop-target icon view, and refreshes the layout only if any
 * were removed.
 */
package com.melvedor.iphone5.ios6;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import java.util.ArrayList;

/**
 * Removes every shortcut from the layout whose intent and title match the
 * given item.
 */
class ShortcutRemover implements Runnable {
	final CellLayout layout;
	final ShortcutInfo item;
	final Workspace workspace;

	ShortcutRemover(Workspace workspace, CellLayout layout, ShortcutInfo item) {
		this.workspace = workspace;
		this.layout = layout;
		this.item = item;
	}

	public void run() {
		View view;
		Object tag;
		ArrayList<View> children = new ArrayList<View>();
		children.clear();
		int cc = layout.getChildCount();
		for (int j = 0; j < cc; j++) {
			view = layout.getChildAt(j);
			tag = view.getTag();
			if (tag instanceof ShortcutInfo) {
				ShortcutInfo info = (ShortcutInfo) tag;
				Intent intent = info.intent;
				// Only shortcuts with a main, view or music-player action are compared; all others
				// stay.
				if (Intent.ACTION_MAIN.equals(intent.getAction())
						|| Intent.ACTION_VIEW.equals(intent.getAction())
						|| MediaStore.INTENT_ACTION_MUSIC_PLAYER.equals(intent.getAction())) {
					// Intents are compared by their full intent-scheme URI string, so action,
					// data, component and extras must all agree, and the title must also match.
					// For example, a copy of the same shortcut under another title stays.
					if (intent.toUri(Intent.URI_INTENT_SCHEME).equals(item.intent.toUri(Intent.URI_INTENT_SCHEME))
							&& info.title.equals(item.title)) {
						children.add(view);
					}
				}
			}
		}

		int count = children.size();
		for (int j = 0; j < count; j++) {
			view = children.get(j);
			layout.removeView(view);
			if (((AppIcon) view).getIconView() instanceof DropTarget) {
				workspace.dragController.removeDropTarget((DropTarget) ((AppIcon) view).getIconView());
			}
		}

		if (count > 0) {
			layout.refreshCells();
			layout.requestLayout();
			layout.invalidate();
		}
	}
}
