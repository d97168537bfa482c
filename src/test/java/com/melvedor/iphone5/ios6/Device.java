package com.melvedor.iphone5.ios6;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** The device the tests run on: apps installed in Robolectric's package manager, and the app's loopers run. */
final class Device {

	/** Installs a launchable (MAIN/LAUNCHER) activity with the given label. */
	static void install(ComponentName cn, String label) {
		ActivityInfo info = new ActivityInfo();
		info.packageName = cn.getPackageName();
		info.name = cn.getClassName();
		info.nonLocalizedLabel = label;
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.addOrUpdateActivity(info);
		// Without this filter an intent query for MAIN with LAUNCHER does not resolve to the
		// activity, even though it is registered.
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(cn, filter);
	}

	/** Runs the main looper and the model's worker until the posts between them are done. */
	static void idle() {
		LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();
		// A job on either looper may post to the other. Three alternating rounds let such chains
		// settle, and the final main idle delivers what the worker posted in the last round.
		for (int i = 0; i < 3; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			shadowOf(app.getModel().worker.getLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
