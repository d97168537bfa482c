/*
 * Runs on the model handler to pass a batch of updated apps to the callbacks captured when it was
 * posted.
 */
package com.melvedor.iphone5.ios6;

import java.util.ArrayList;

class BindUpdatedAppsTask implements Runnable {
	
	final AllAppsUpdateTask owner;
	final LauncherCallbacks callbacks;
	final ArrayList apps;
	
	BindUpdatedAppsTask(AllAppsUpdateTask owner,LauncherCallbacks callbacks,ArrayList apps)
	{
		this.owner = owner;
		this.callbacks = callbacks;
		this.apps = apps;
	}

    @Override
    public void run() {
    	// Binds only while those callbacks are still the model's current, non-null ones, so a task
    	// posted before they changed does nothing.
    	LauncherCallbacks curCallbacks = owner.model.callbacks != null ? owner.model.callbacks.get() : null;
        if (callbacks == curCallbacks && curCallbacks != null) {
            callbacks.bindAppsUpdated(apps);
        }
    }
}
