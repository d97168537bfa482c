/*
 * Robolectric tests of the lock-screen package, driven through the paused main looper. They cover
 * the service that starts LockScreenActivity on screen-off, the clock and date, the battery image,
 * the unlock slider, the camera grabber and the music bar. idle advances the looper so broadcasts
 * and posted work run. touch and drag dispatch real MotionEvents. Started activities and sent
 * broadcasts are read from the application shadow, and each getNextStartedActivity call consumes
 * its intent, so assertNull means nothing new started since the last read.
 */
package com.caldalin.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvedor.iphone5.ios6.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockScreenTest {

	final Application app = RuntimeEnvironment.getApplication();

	static void idle(long ms) {
		// idleFor moves the looper clock forward by ms and runs every task due within it.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	LockScreenActivity start() {
		LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
		// 100 ms lets the work posted during setup run before the assertions.
		idle(100);
		return activity;
	}

	static View find(LockScreenActivity activity, int id) {
		// Views are looked up from the root of the hierarchy that holds musicController.
		return activity.musicController.getRootView().findViewById(id);
	}

	static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, with metaState 0.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	static void drag(View view, float x0, float y0, float x1, float y1) {
		// One move jumps straight to the end point, then the release; the 1000 ms idle lets any
		// post-release animation finish.
		touch(view, MotionEvent.ACTION_DOWN, x0, y0);
		touch(view, MotionEvent.ACTION_MOVE, x1, y1);
		touch(view, MotionEvent.ACTION_UP, x1, y1);
		idle(1000);
	}

	Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void serviceShowsLockScreenOnScreenOffUnlessACallRingsOrIsActive() {
		// startCommand passes flags 0 and startId 1.
		Robolectric.buildService(LockScreenService.class).create().startCommand(0, 1);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle(10);
		// Screen-off while the call state is idle starts the lock screen.
		assertEquals(LockScreenActivity.class.getName(), nextStarted().getComponent().getClassName());

		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		idle(10);
		// Ringing makes the service broadcast the unlock action, checked as the last broadcast
		// sent.
		assertEquals("com.caldalin.lockscreen.unlock", shadowOf(app).getBroadcastIntents()
				.get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		idle(10);
		// Screen-on during a ringing call starts nothing.
		assertNull(nextStarted());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle(10);
		// With a call in progress, even screen-off starts nothing.
		assertNull(nextStarted());

		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		idle(10);
		// Once the call state is idle again, screen-on starts the lock screen.
		assertEquals(LockScreenActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void lockScreenShowsTimeAndDateAndFinishesOnUnlockBroadcast() {
		LockScreenActivity activity = start();
		String time = ((TextView) find(activity, R.id.clocktime)).getText().toString();
		// Hours may have one or two digits and minutes always two, so both "9:05" and "21:05"
		// pass.
		assertTrue(time, time.matches("\\d{1,2}:\\d\\d"));
		// The date must equal today's full-style date in the default locale.
		assertEquals(java.text.DateFormat.getDateInstance(java.text.DateFormat.FULL).format(new Date()),
				((TextView) find(activity, R.id.date)).getText().toString());

		app.sendBroadcast(new Intent("com.caldalin.lockscreen.unlock"));
		idle(10);
		// The unlock broadcast alone finishes the activity.
		assertTrue(activity.isFinishing());
	}

	static Intent battery(int status, int level) {
		// A scale of 100 makes the level a plain percentage.
		return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, status)
				.putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100);
	}

	@Test
	public void batteryImageShowsLevelOnlyWhileChargingOrFull() {
		LockScreenActivity activity = start();
		ImageView image = (ImageView) find(activity, R.id.batteryimage);
		app.sendBroadcast(battery(BatteryManager.BATTERY_STATUS_CHARGING, 50));
		idle(10);
		assertEquals(View.VISIBLE, image.getVisibility());
		// Charging at 50 percent must show slide_lock_batterybg_9.
		assertEquals(R.drawable.slide_lock_batterybg_9, shadowOf(image.getDrawable()).getCreatedFromResId());
		app.sendBroadcast(battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 50));
		idle(10);
		// The image is hidden while discharging, as INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, image.getVisibility());
		app.sendBroadcast(battery(BatteryManager.BATTERY_STATUS_FULL, 100));
		idle(10);
		// A full battery shows the image again, now with slide_lock_batterybg_17.
		assertEquals(View.VISIBLE, image.getVisibility());
		assertEquals(R.drawable.slide_lock_batterybg_17, shadowOf(image.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void sliderUnlocksOnlyWhenDraggedToTheEnd() {
		LockScreenActivity activity = start();
		View slider = find(activity, R.id.slidebutton);
		float y = slider.getHeight() / 2f;
		// The drag starts 5 px past slidebutton_offset, just on the knob.
		float knob = activity.getResources().getDimension(R.dimen.slidebutton_offset) + 5;
		// A 40 px drag is too short, so the activity keeps running.
		drag(slider, knob, y, knob + 40, y);
		assertFalse(activity.isFinishing());
		// Dragging to the slider's full width unlocks.
		drag(slider, knob, y, slider.getWidth(), y);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void cameraGrabberOpensCameraOnlyWhenDraggedFully() {
		// A fake launchable activity flagged FLAG_SYSTEM is registered for the launcher intent
		// before the activity starts, so the grabber has an app to open.
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new android.content.pm.ActivityInfo();
		camera.activityInfo.packageName = "com.example.cam";
		camera.activityInfo.name = "com.example.cam.camera.Main";
		camera.activityInfo.flags = ApplicationInfo.FLAG_SYSTEM;
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER), camera);
		LockScreenActivity activity = start();
		View grabber = find(activity, R.id.lockscreen_camera);
		View root = find(activity, R.id.root);
		int height = root.getHeight();
		// A positive height shows layout has run, so the drag coordinates below are meaningful.
		assertTrue(height > 0);

		// Dragging from the bottom to half the height falls short: the root returns to top 0 and
		// nothing is started.
		drag(grabber, 0, height, 0, height / 2);
		assertFalse(activity.isFinishing());
		assertEquals(0, root.getTop());
		assertNull(nextStarted());

		// Starting below the bottom edge and ending 10 px from the top opens the registered
		// activity and finishes the lock screen.
		drag(grabber, 0, height + 20, 0, 10);
		assertTrue(activity.isFinishing());
		assertEquals(new ComponentName("com.example.cam", "com.example.cam.camera.Main"), nextStarted().getComponent());
	}

	int commands(String command) {
		int n = 0;
		// Counts only broadcasts with the SERVICECMD action whose CMDNAME extra equals command.
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (MusicController.SERVICECMD.equals(intent.getAction())
					&& command.equals(intent.getStringExtra(MusicController.CMDNAME))) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void musicBarShowsTrackAndSendsCommandsHoldingNextRepeats() {
		LockScreenActivity activity = start();
		// A track change with playing true must show the name in both trackname and the date
		// field, and show the pause drawable.
		app.sendBroadcast(new Intent(MusicController.META_CHANGED).putExtra("track", "Song A").putExtra("playing", true));
		idle(10);
		assertEquals("Song A", ((TextView) find(activity, R.id.trackname)).getText().toString());
		assertEquals("Song A", ((TextView) find(activity, R.id.date)).getText().toString());
		assertEquals(R.drawable.music_controller_btn_pause,
				shadowOf(((ImageView) find(activity, R.id.pause)).getDrawable()).getCreatedFromResId());

		find(activity, R.id.pause).performClick();
		find(activity, R.id.prev).performClick();
		find(activity, R.id.next).performClick();
		idle(10);
		// Each single click sends exactly one matching command.
		assertEquals(1, commands(MusicController.CMDTOGGLEPAUSE));
		assertEquals(1, commands(MusicController.CMDPREVIOUS));
		assertEquals(1, commands(MusicController.CMDNEXT));

		View next = find(activity, R.id.next);
		// Keeping next pressed makes the long click repeat: the count rises from 1 to 4 within
		// 1100 ms, then reaches 5 after release and stays there.
		next.setPressed(true);
		next.performLongClick();
		idle(1100);
		assertEquals(4, commands(MusicController.CMDNEXT));
		next.setPressed(false);
		idle(1100);
		assertEquals(5, commands(MusicController.CMDNEXT));
	}
}
