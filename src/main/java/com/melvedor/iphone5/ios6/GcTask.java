/*
 * Logs that loading finished, then asks the runtime for a garbage collection.
 */
package com.melvedor.iphone5.ios6;

import android.util.Log;

class GcTask implements Runnable {
	final ModelLoader loader;

	GcTask(ModelLoader loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		Log.d("Launcher.Model", "finish load thread.");
		System.gc();
	}
}
