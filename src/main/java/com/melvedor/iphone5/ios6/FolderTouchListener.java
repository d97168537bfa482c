package com.melvedor.iphone5.ios6;

import android.view.MotionEvent;
import android.view.View;

/**
 * A tap on either pane (outside the folder content) closes the open folder.
 */
class FolderTouchListener implements View.OnTouchListener {
	final Folder host;

	FolderTouchListener(Folder folder) {
		host = folder;
	}

	public boolean onTouch(View v, MotionEvent event) {
		// Only an up while the folder is fully open closes it, so touches during the animation do
		// nothing.
		if (event.getAction() == MotionEvent.ACTION_UP && host.getState() == Folder.STATE_OPEN) {
			host.animateFolder(true);
		}
		// The touch is always consumed, so the panes never pass it to views beneath.
		return true;
	}
}
