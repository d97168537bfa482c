/*
 * Binds one slice of the model's items to the captured callbacks when the loader's tryGetCallbacks
 * returns non-null.
 */
package com.melvedor.iphone5.ios6;

class BindRangeTask implements Runnable {
	final ModelLoader loader;
	final LauncherCallbacks callbacks;
	// start and count
	final int start;
	final int count;

	BindRangeTask(ModelLoader loader, LauncherCallbacks callbacks, int start,
			int count) {
		this.loader = loader;
		this.callbacks = callbacks;
		this.start = start;
		this.count = count;
	}

	@Override
	public void run() {
		LauncherCallbacks answer = loader.tryGetCallbacks(callbacks);
		if (answer != null) {
			// The bounds passed are start and start + count; start 8 with count 6 passes 8 and 14.
			answer.bindItems(loader.model.mItems, start, start + count);
		}
	}
}
