/*
 * Logs how long workspace binding took, as uptime milliseconds since startTime. A start of 1000
 * with now at 1450 logs 450ms.
 */
package com.melvedor.iphone5.ios6;

import android.os.SystemClock;
import android.util.Log;

class LoadTimingLogTask implements Runnable {
	final ModelLoader loader;
	final long startTime;

	LoadTimingLogTask(ModelLoader loader, long startTime) {
		this.loader = loader;
		this.startTime = startTime;
	}

	@Override
	public void run() {
		Log.d("Launcher.Model", "bound workspace in "
				+ (SystemClock.uptimeMillis() - startTime) + "ms");
	}
}
