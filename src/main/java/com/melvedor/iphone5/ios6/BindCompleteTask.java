/*
 * Calls bindComplete on the captured callbacks only when the loader's tryGetCallbacks returns
 * non-null for them.
 */
package com.melvedor.iphone5.ios6;

class BindCompleteTask implements Runnable {
	final ModelLoader loader;
	final LauncherCallbacks callbacks;

	BindCompleteTask(ModelLoader loader, LauncherCallbacks callbacks) {
		this.loader = loader;
		this.callbacks = callbacks;
	}

	@Override
	public void run() {
		final LauncherCallbacks answer = loader.tryGetCallbacks(callbacks);
		if (null != answer)
			answer.bindComplete();
	}
}
