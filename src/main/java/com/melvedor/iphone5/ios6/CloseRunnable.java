package com.melvedor.iphone5.ios6;

/**
 * Closes the folder for good once its closing animation has ended.
 */
class CloseRunnable implements Runnable {
	final Folder host;

	CloseRunnable(Folder folder) {
		host = folder;
	}

	public void run() {
		// Posted after the closing animation; runs animateFolder with false.
		host.animateFolder(false);
	}
}
