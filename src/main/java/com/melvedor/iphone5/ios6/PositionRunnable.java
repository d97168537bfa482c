package com.melvedor.iphone5.ios6;

/**
 * Lays the folder out again once the first measure has placed its label, editor and content, so
 * they are measured at their final sizes.
 */
class PositionRunnable implements Runnable {
	final Folder host;

	PositionRunnable(Folder folder) {
		host = folder;
	}

	public void run() {
		host.requestLayout();
	}
}
