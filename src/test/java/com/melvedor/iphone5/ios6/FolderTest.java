package com.melvedor.iphone5.ios6;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FolderTest {
	LauncherApplication app;
	Launcher launcher;

	@Before
	public void setUp() {
		app = (LauncherApplication) RuntimeEnvironment.getApplication();
		for (int i = 0; i < 4; i++) {
			ComponentName cn = new ComponentName("com.example.app" + i, "com.example.app" + i + ".Main");
			ShadowPackageManager pm = shadowOf(app.getPackageManager());
			pm.addActivityIfNotPresent(cn);
			IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_LAUNCHER);
			pm.addIntentFilterForActivity(cn, filter);
		}
		launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		idle();
	}

	void idle() {
		for (int i = 0; i < 3; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			shadowOf(app.getModel().worker.getLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	void dump(View v, String indent) {
		int[] xy = new int[2];
		v.getLocationOnScreen(xy);
		System.out.println(indent + v.getClass().getSimpleName() + " " + v.getTag() + " @" + xy[0] + "," + xy[1] + " " + v.getWidth() + "x" + v.getHeight());
		if (v instanceof ViewGroup && !(v instanceof AppIcon)) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
		}
	}

	@Test
	public void explore() {
		dump(launcher.getDragLayer(), "");
	}
}
