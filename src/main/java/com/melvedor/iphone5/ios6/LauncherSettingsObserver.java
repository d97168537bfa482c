/*
 * A ContentObserver that keeps a reference to the launcher application and receives change
 * callbacks on the handler passed to its constructor.
 */
package com.melvedor.iphone5.ios6;

import android.database.ContentObserver;
import android.os.Handler;

class LauncherSettingsObserver extends ContentObserver {

	final LauncherApplication application;
	
	LauncherSettingsObserver(LauncherApplication application, Handler handler) {
		super(handler);
		this.application = application;
	}
	
	@Override
	public void onChange(boolean selfChange) {
	}
}
