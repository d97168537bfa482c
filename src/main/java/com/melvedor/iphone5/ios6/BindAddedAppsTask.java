/*
 * Runs on the model handler to pass a batch of newly added apps to the callbacks captured when it
 * was posted.
 */
package com.melvedor.iphone5.ios6;

import java.util.ArrayList;

class BindAddedAppsTask implements Runnable {
	
	final AllAppsUpdateTask owner;
	final LauncherCallbacks callbacks;
	final ArrayList apps;
	
	BindAddedAppsTask(AllAppsUpdateTask owner,LauncherCallbacks callbacks,ArrayList apps)
	{
		this.owner = owner;
		this.callbacks = callbacks;
		this.apps = apps;
	}

    @Override
    public void run() {
    	LauncherCallbacks curCallbacks = owner.model.callbacks != null ? owner.model.callbacks.get() : null;
        // Binds only while those callbacks are still the model's current, non-null ones. It
        // empties the list afterwards.
        if (callbacks == curCallbacks && curCallbacks != null) {
            callbacks.bindAppsAdded(apps);
            apps.clear();
        }
    }
}
