package com.melvedor.iphone5.ios6;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import java.util.ArrayList;

/**
 * Removes from a layout every shortcut whose intent URI and title match the target. This includes
 * the target's own view if it is in the layout.
 */
class DuplicateShortcutRemover implements Runnable {

	final Dock dock;
	final CellLayout layout;
	final ShortcutInfo target;
	
	DuplicateShortcutRemover(Dock dock, CellLayout layout, ShortcutInfo target) {
		this.dock = dock;
		this.layout = layout;
		this.target = target;
	}
	
	@Override
	public void run() {
		final ArrayList<View> toRemove = new ArrayList<View>();   
        toRemove.clear();
		
        // Matches are collected first and removed afterwards, because removing views during the
        // loop would shift the child indices.
        final int count = layout.getChildCount();
        for (int i = 0; i < count; i++) {
            final View view = layout.getChildAt(i);
            final Object tag = view.getTag();

            if (tag instanceof ShortcutInfo) {
                final ShortcutInfo item = (ShortcutInfo) tag;
                final Intent intent = item.intent;

                // Only shortcuts with MAIN, VIEW or MUSIC_PLAYER actions are compared. Others are
                // never removed.
                if (Intent.ACTION_MAIN.equals(intent.getAction()) || Intent.ACTION_VIEW.equals(intent.getAction())  
        	    		|| MediaStore.INTENT_ACTION_MUSIC_PLAYER.equals(intent.getAction())) { 
                	
                    // Intents are compared by their URI_INTENT_SCHEME form. Titles must also match,
                    // so shortcuts to the same app with different titles are kept.
                    if (intent.toUri(Intent.URI_INTENT_SCHEME).equals(target.intent.toUri(Intent.URI_INTENT_SCHEME)) && item.title.equals(target.title)) {
                        toRemove.add(view);
                    }
                }
            }
        }

        for (View view : toRemove) {
            layout.removeView(view);
            if (((AppIcon) view).getIconView() instanceof DropTarget) {
                // Removed shortcut views are also unregistered as drop targets, so the drag
                // controller stays in sync with the layout.
                dock.dragController.removeDropTarget((DropTarget) ((AppIcon) view).getIconView());
            }
        }
        // The layout is only rearranged and redrawn when something was removed.
        if (toRemove.size() > 0) {
            layout.refreshCells();
            layout.requestLayout();
            layout.invalidate();
        }
	}
}
