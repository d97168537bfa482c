/*
 * Passes the model's folders to bindFolders on the captured callbacks, skipping the call when the
 * loader's tryGetCallbacks returns null.
 */
package com.melvedor.iphone5.ios6;

class BindLoadedTask implements Runnable {
	final ModelLoader loader;
	final LauncherCallbacks callbacks;

	BindLoadedTask(ModelLoader loader, LauncherCallbacks callbacks) {
		this.loader = loader;
		this.callbacks = callbacks;
	}

	@Override
	public void run() {
		LauncherCallbacks current = loader.tryGetCallbacks(callbacks);
		if (null != current)
			current.bindFolders(loader.model.folders);
	}
}
