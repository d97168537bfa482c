package com.melvedor.iphone5.ios6;

import android.view.View;

/**
 * Closing stage: the folder's label, editor and content go while the panes slide back.
 */
class CloseAnimationRunnable implements Runnable {
	final Folder host;

	CloseAnimationRunnable(Folder folder) {
		host = folder;
	}

	public void run() {
		host.label.setVisibility(View.INVISIBLE);
		// The editor is GONE, not INVISIBLE, so it takes no space while closed.
		host.editContainer.setVisibility(View.GONE);
		host.folderContent.setVisibility(View.INVISIBLE);
	}
}
