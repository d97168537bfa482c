/*
 * Exercises SettingsActivity: the lock screen switch with its EzSwitch touch handling, the restore
 * dialog, and the support, share and back buttons. start() builds a fresh activity and drains the
 * main looper. prefs() opens the same preferences file the activity writes, so tests can check
 * stored values and seed them before a new start. Switch tests send raw touch events at computed
 * points rather than calling setChecked, so the switch's own gesture handling is what gets tested.
 */
package com.melvedor.iphone5.ios6;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.caldalin.lockscreen.LockScreenService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsActivityTest {

	static SettingsActivity start() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return settings;
	}

	static SharedPreferences prefs(SettingsActivity settings) {
		// Mode 0 is Context.MODE_PRIVATE.
		return settings.getSharedPreferences("launcher.sharedpreferences", 0);
	}

	/** Taps the switch's thumb, which sits at the track's left end when off and its right end when on. */
	static void tapThumb(EzSwitch sw) {
		int thumb = sw.getResources().getDrawable(R.drawable.ez_switch_normal_handle).getIntrinsicWidth();
		int track = sw.getResources().getDrawable(R.drawable.ez_switch_close_bg).getIntrinsicWidth();
		int right = sw.getWidth() - sw.getPaddingRight();
		// With width 200, right padding 10, track 80 and thumb 40, right is 190. An off switch is
		// tapped at 190 - 80 + 20 = 130 and an on one at 190 - 20 = 170.
		float x = sw.isChecked() ? right - thumb / 2 : right - track + thumb / 2;
		// The thumb's intrinsic width also stands in for its height here.
		float y = sw.getPaddingTop() + thumb / 2;
		long now = SystemClock.uptimeMillis();
		// DOWN and UP share one timestamp and one point, making a tap with no movement.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
			sw.dispatchTouchEvent(event);
			event.recycle();
		}
	}

	@Test
	public void lockScreenSwitchStoresPrefAndStartsOrStopsTheService() {
		SettingsActivity settings = start();
		EzSwitch sw = (EzSwitch) settings.findViewById(R.id.lockscreen_switch);
		assertFalse(sw.isChecked());

		// Turning the switch on must store lockscreen=true and start LockScreenService. Turning it
		// off must store false and stop the service.
		tapThumb(sw);
		assertTrue(sw.isChecked());
		assertTrue(prefs(settings).getBoolean("lockscreen", false));
		assertEquals(LockScreenService.class.getName(),
				shadowOf(settings).getNextStartedService().getComponent().getClassName());

		tapThumb(sw);
		assertFalse(sw.isChecked());
		// The default is true here, so the assert proves that false was actually written.
		assertFalse(prefs(settings).getBoolean("lockscreen", true));
		assertEquals(LockScreenService.class.getName(),
				shadowOf(settings).getNextStoppedService().getComponent().getClassName());

		// A new activity takes the switch state from the pref: off while it is false, on after it
		// is set to true.
		assertFalse(start().<EzSwitch>findViewById(R.id.lockscreen_switch).isChecked());
		prefs(settings).edit().putBoolean("lockscreen", true).commit();
		assertTrue(start().<EzSwitch>findViewById(R.id.lockscreen_switch).isChecked());
	}

	@Test
	public void switchRefusedByItsListenerRestsAtOffAndTurnsOnAtTheNextTap() {
		EzSwitch sw = (EzSwitch) start().findViewById(R.id.lockscreen_switch);
		// The listener sets the switch back to off during the change, so the switch must end off.
		// A later tap without a listener must still turn it on.
		sw.setOnCheckedChangeListener((button, on) -> button.setChecked(false));
		tapThumb(sw);
		assertFalse(sw.isChecked());

		sw.setOnCheckedChangeListener(null);
		tapThumb(sw);
		assertTrue(sw.isChecked());
	}

	@Test
	public void swipeThatStartsOffTheThumbLeavesTheSwitchOff() {
		EzSwitch sw = (EzSwitch) start().findViewById(R.id.lockscreen_switch);
		int right = sw.getWidth() - sw.getPaddingRight();
		// The DOWN lands 50 px left of the track's right end, off the thumb of an unchecked
		// switch. The moves to right - 1, 20 ms apart, must not turn it on.
		int[][] steps = { { MotionEvent.ACTION_DOWN, right - 50 }, { MotionEvent.ACTION_MOVE, right - 32 },
				{ MotionEvent.ACTION_MOVE, right - 1 }, { MotionEvent.ACTION_UP, right - 1 } };
		long now = SystemClock.uptimeMillis();
		for (int i = 0; i < steps.length; i++) {
			MotionEvent event = MotionEvent.obtain(now, now + 20 * i, steps[i][0], steps[i][1], sw.getHeight() / 2, 0);
			sw.dispatchTouchEvent(event);
			event.recycle();
		}
		assertFalse(sw.isChecked());
	}

	static AlertDialog askRestore(SettingsActivity settings) {
		settings.findViewById(R.id.restore).performClick();
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	@Test
	public void restoreWipesAppDataButLibOnlyAfterOk() throws Exception {
		SettingsActivity settings = start();
		// The parent of the cache directory is the app's data directory. It is seeded with a pref,
		// a database file, a theme folder under files, and a lib folder holding one file.
		File data = new File(settings.getCacheDir().getParent());
		prefs(settings).edit().putString("theme", "x").commit();
		new File(data, "databases").mkdirs();
		new File(data, "databases/launcher.db").createNewFile();
		new File(settings.getFilesDir(), "theme/icons").mkdirs();
		new File(data, "lib").mkdirs();
		new File(data, "lib/libx.so").createNewFile();

		// Cancel must leave everything in place. OK must delete every entry of the data directory
		// except lib, keep lib's contents and kill the process.
		askRestore(settings).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(new File(data, "databases/launcher.db").exists());
		assertTrue(new File(data, "shared_prefs/launcher.sharedpreferences.xml").exists());

		askRestore(settings).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertArrayEquals(new String[] { "lib" }, data.list());
		assertTrue(new File(data, "lib/libx.so").exists());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void supportShareAndBackButtons() {
		SettingsActivity settings = start();
		settings.findViewById(R.id.support).performClick();
		// Support opens a chooser around a SENDTO mailto intent. Share opens a chooser around a
		// SEND intent whose subject is the menu_share string and whose text contains the app's
		// package name.
		Intent chooser = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());

		settings.findViewById(R.id.share).performClick();
		chooser = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(settings.getString(R.string.menu_share), share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("com.melvedor.iphone5.ios6"));

		settings.findViewById(R.id.backbutton).performClick();
		// The back button must finish the activity.
		assertTrue(settings.isFinishing());
	}
}
