package com.melvedor.iphone5.ios6;

import android.graphics.Color;

/**
 * Opening stage: the screen snapshot in both panes turns grey over a dark background; the close
 * path clears both again.
 */
class AnimateRunnable implements Runnable {
	final Folder host;

	AnimateRunnable(Folder folder) {
		host = folder;
	}

	/**
	 * Both panes get the same grey filter and black background, so the two halves of the snapshot
	 * match.
	 */
	public void run() {
		host.topPreview.setColorFilter(Folder.grayscaleFilter);
		host.topPreview.setBackgroundColor(Color.BLACK);
		host.bottomPreview.setColorFilter(Folder.grayscaleFilter);
		host.bottomPreview.setBackgroundColor(Color.BLACK);
	}
}
