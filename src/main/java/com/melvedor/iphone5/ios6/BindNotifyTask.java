/*
 * Calls bindNotify on the captured callbacks only when the loader's tryGetCallbacks returns
 * non-null for them.
 */
package com.melvedor.iphone5.ios6;

class BindNotifyTask implements Runnable {
	final ModelLoader loader;
	final LauncherCallbacks callbacks;

	BindNotifyTask(ModelLoader loader, LauncherCallbacks callbacks) {
		this.loader = loader;
		this.callbacks = callbacks;
	}

	@Override
	public void run() {
		LauncherCallbacks current = loader.tryGetCallbacks(callbacks);
		if (null != current)
			current.bindNotify();
	}
}
