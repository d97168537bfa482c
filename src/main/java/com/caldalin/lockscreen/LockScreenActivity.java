/*
 * Runs the full-screen lock screen. It inflates the lock layout and hands it to a ScreenLocker,
 * then keeps the clock, date, battery and music views current through receivers registered in
 * onStart and released in onStop. Static accessor methods let other classes in the package read
 * and write private state such as the slide offset and the swipe flag, and move the root layout.
 * finishSwipe decides whether a swipe snaps the view back, launches the camera and unlocks, or
 * hands off to the slide-back task. Home and other key presses are swallowed until unlockAndFinish
 * releases the lock and ends the activity.
 */
package com.caldalin.lockscreen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.caldalin.easywallpaper.WallpaperChooser;
import com.melvedor.iphone5.ios6.R;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LockScreenActivity extends Activity implements SwipeCallback,
		StateChangeListener {

	private ViewGroup rootLayout;

	private TextView clockTimeView;
	private TextView dateView;
	private ImageView batteryImage;
	private ImageView batteryImageFade;
	private ImageView cameraButton;

	private SlideButton slideButton;
	AudioManager audioManager = null;
	private Intent cameraIntent;
	/**
	 * Holds eighteen entries, and the last repeats the one before it. refreshBattery divides by
	 * length minus 2, so a full 100 maps to 100 / 6 = 16, and index 17 is not reached from 0 to
	 * 100.
	 */
	int batteryImages[] = { R.drawable.slide_lock_batterybg_1,
			R.drawable.slide_lock_batterybg_2, R.drawable.slide_lock_batterybg_3,
			R.drawable.slide_lock_batterybg_4, R.drawable.slide_lock_batterybg_5,
			R.drawable.slide_lock_batterybg_6, R.drawable.slide_lock_batterybg_7,
			R.drawable.slide_lock_batterybg_8, R.drawable.slide_lock_batterybg_9,
			R.drawable.slide_lock_batterybg_10,
			R.drawable.slide_lock_batterybg_11,
			R.drawable.slide_lock_batterybg_12,
			R.drawable.slide_lock_batterybg_13,
			R.drawable.slide_lock_batterybg_14,
			R.drawable.slide_lock_batterybg_15,
			R.drawable.slide_lock_batterybg_16,
			R.drawable.slide_lock_batterybg_17,
			R.drawable.slide_lock_batterybg_17
	};
	/**
	 * Latest battery state from setBatteryState, read by refreshBattery. The level is a
	 * percentage, and the index math assumes 0 to 100.
	 */
	private boolean showBattery = false;
	private boolean charging = false;
	/**
	 * Read and written only through the static getSlideOffset and setSlideOffset below.
	 */
	private float slideOffset;
	/**
	 * finishSwipe clears this flag on every path that settles the view.
	 */
	private boolean swipeComplete;
	private int batteryLevel = 100;
	/**
	 * Scratch buffer for getLocationInWindow, shared by offsetRootLayout and finishSwipe and
	 * exposed through getLocation. Index 1 holds the vertical position.
	 */
	private int location[] = new int[2];
	/**
	 * Created in onCreate. It is locked on every onStart and unlocked on onStop or
	 * unlockAndFinish.
	 */
	private ScreenLocker keyguardController = null;

	private Handler handler = new Handler();
	/**
	 * finishSwipe posts this task when the view stops partway up. onStop removes it so it cannot
	 * run after the activity stops.
	 */
	private Runnable slideBackTask = new SlideBackTask(this);
	boolean swipeFinishing;

	MusicController musicController;
	/**
	 * These are static, so they outlive any single activity instance. While music plays,
	 * updateClock shows the title in place of the date.
	 */
	public static boolean musicPlaying = false;
	public static String musicTitle = null;

	/**
	 * The static helpers from here down each forward to the given instance. The setters return the
	 * value they stored.
	 */
	static float setSlideOffset(LockScreenActivity activity, float offset) {
		activity.slideOffset = offset;
		return offset;
	}

	static void updateBatteryState(LockScreenActivity activity,
			boolean isShowBattery, boolean isCharging, int level) {
		activity.setBatteryState(isShowBattery, isCharging, level);
	}

	static boolean isCharging(LockScreenActivity activity, int status) {
		return activity.isChargingStatus(status);
	}

	static boolean setSwipeComplete(LockScreenActivity activity, boolean complete) {
		activity.swipeComplete = complete;
		return complete;
	}

	static int[] getLocation(LockScreenActivity activity) {
		return activity.location;
	}

	static ViewGroup getRootLayout(LockScreenActivity activity) {
		return activity.rootLayout;
	}

	static void offsetRoot(LockScreenActivity activity, float offset) {
		activity.offsetRootLayout(offset);
	}

	static void completeSwipe(LockScreenActivity activity, boolean finishing) {
		activity.finishSwipe(finishing);
	}

	static boolean isSwipeComplete(LockScreenActivity activity) {
		return activity.swipeComplete;
	}

	static float getSlideOffset(LockScreenActivity activity) {
		return activity.slideOffset;
	}

	static void refreshClock(LockScreenActivity activity) {
		activity.updateClock();
	}

	/**
	 * Every battery update goes through here and repaints at once through refreshBattery.
	 */
	private void setBatteryState(boolean isShowBattery, boolean isCharging,
			int level) {
		showBattery = isShowBattery;
		charging = isCharging;
		batteryLevel = level;
		refreshBattery();
	}

	/**
	 * A full battery counts as charging, so the charging display stays up at 100 percent.
	 */
	private boolean isChargingStatus(int status) {
		return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
	}

	/**
	 * Uses the file at WallpaperChooser.LOCKSCREEN_WALLPAPER when it decodes; decodeFile returns
	 * null for a missing or unreadable file, and the bundled default is used instead. The file is
	 * decoded again on every call, including each non-charging battery update that reaches
	 * hideBattery.
	 */
	private void updateBackground() {
		Bitmap bmp = BitmapFactory
				.decodeFile(WallpaperChooser.LOCKSCREEN_WALLPAPER);
		if (bmp != null) {
			rootLayout.setBackgroundDrawable(new BitmapDrawable(bmp));
		} else {
			rootLayout.setBackgroundResource(R.drawable.wallpaper100);
		}

	}

	private void setBlackBackground() {
		rootLayout.setBackgroundColor(Color.BLACK);
	}

	/**
	 * Looks for a launcher activity whose class name contains "camera", in three passes of falling
	 * preference. The first pass wants a system app, the second a name containing "com.caldalin",
	 * and the third takes any match. Within a pass a later match overwrites an earlier one, so the
	 * last matching entry wins.
	 */
	private void findCameraIntent() {
		final Intent camera_intent = new Intent(Intent.ACTION_MAIN, null);
		camera_intent.addCategory(Intent.CATEGORY_LAUNCHER);
		PackageManager pm = getPackageManager();
		List<ResolveInfo> lst = pm.queryIntentActivities(camera_intent, 0);
		for (ResolveInfo info : lst) {
			if (info.activityInfo.name.contains("camera")) {
				if ((info.activityInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
					cameraIntent = new Intent(Intent.ACTION_MAIN, null);
					cameraIntent
							.setClassName(info.activityInfo.packageName,
									info.activityInfo.name);
				}
			}
		}
		// The second pass runs only when no system camera was found.
		if (cameraIntent == null) {
			for (ResolveInfo info : lst) {
				if (info.activityInfo.name.contains("camera")) {
					if (info.activityInfo.name.contains("com.caldalin")) {
						cameraIntent = new Intent(Intent.ACTION_MAIN, null);
						cameraIntent.setClassName(
								info.activityInfo.packageName,
								info.activityInfo.name);
					}
				}
			}
		}
		// If cameraIntent is still null after this pass, no camera is launched, and a full swipe
		// in finishSwipe only unlocks.
		if (cameraIntent == null) {
			for (ResolveInfo info : lst) {
				if (info.activityInfo.name.contains("camera")) {
					cameraIntent = new Intent(Intent.ACTION_MAIN, null);
					cameraIntent
							.setClassName(info.activityInfo.packageName,
									info.activityInfo.name);
				}
			}
		} else {
			return;
		}
	}

	/**
	 * ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current state as soon
	 * as it is registered.
	 */
	private void registerBatteryReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(batteryReceiver, filter);
	}

	/**
	 * Hiding the battery also puts back the wallpaper that setBlackBackground replaced.
	 */
	private void hideBattery() {
		batteryImage.setVisibility(View.INVISIBLE);
		batteryImageFade.setVisibility(View.INVISIBLE);
		updateBackground();
	}

	private void refreshBattery() {
		if (!showBattery) {
			hideBattery();
		} else {
			if (charging) {
				batteryImage.setVisibility(View.VISIBLE);
				batteryImageFade.setVisibility(View.VISIBLE);
				// Maps the level to a picture index. The divisor is 100 / (18 - 2) = 6, so 45
				// percent gives 7 and 100 percent gives 16.
				int level = batteryLevel / (100 / (batteryImages.length - 2));
				batteryImage.setImageResource(batteryImages[level]);
				// The reflection is built from the picture that batteryImage now shows, so this
				// line must come after setImageResource.
				batteryImageFade.setImageBitmap(getBlurredReflection());
				setBlackBackground();
			} else {
				hideBattery();
			}
		}
	}

	@SuppressLint("NewApi")
	private void updateClock() {
		final String timestring;
		// 24-hour mode takes its pattern from a string resource. 12-hour mode uses "hh:mm", which
		// has no AM/PM marker.
		if (DateFormat.is24HourFormat(this)) {
			timestring = getString(R.string.timestring);
		} else {
			timestring = "hh:mm";
		}
		final String datestring = getString(R.string.datestring);
		// Both formatters are fixed to the Chinese locale. Only the CN and TW branch uses sdfData;
		// other countries get a full date in the default locale.
		SimpleDateFormat sdf = new SimpleDateFormat(timestring, Locale.PRC);
		SimpleDateFormat sdfData = new SimpleDateFormat(datestring, Locale.PRC);
		Date date = new Date(System.currentTimeMillis());
		String times = sdf.format(date);

		String dateText;

		if ("CN".equals(getResources().getConfiguration().locale.getCountry())
				|| "TW".equals(getResources().getConfiguration().locale
						.getCountry())) {

			dateText = sdfData.format(date)
					+ DateUtils.formatDateTime(this,
							System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_WEEKDAY);
		} else {
			dateText = java.text.DateFormat.getDateInstance(java.text.DateFormat.FULL).format(date);
		}
		Drawable divider = getResources().getDrawable(
				R.drawable.ez_lockscreen_time_division);
		divider.setBounds(0, 0, divider.getIntrinsicWidth(),
				divider.getIntrinsicHeight());
		// Drops a leading zero, so "09:05" shows as "9:05". This runs before the span is placed,
		// so indexOf sees the final string.
		if (times.startsWith("0")) {
			times = times.substring(1);
		}

		SpannableString string = new SpannableString(times);
		// The time pattern has to contain a colon. The image span covers exactly that one
		// character.
		string.setSpan(new ImageSpan(divider, DynamicDrawableSpan.ALIGN_BASELINE), times.indexOf(":"),
				times. indexOf(":") + 1,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		clockTimeView.setText(string);
		if (musicPlaying) {
			dateView.setText(musicTitle);
		} else {
			dateView.setText(dateText);
		}
	}

	/**
	 * TIME_TICK arrives once a minute and is delivered only to receivers registered in code. The
	 * other actions catch manual clock, time zone, date and configuration changes. The clock is
	 * redrawn right away, so it is correct before the first tick.
	 */
	private void registerTimeReceiver() {
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction(Intent.ACTION_TIME_TICK);
		intentfilter.addAction(Intent.ACTION_TIME_CHANGED);
		intentfilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
		intentfilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		intentfilter.addAction(Intent.ACTION_DATE_CHANGED);
		registerReceiver(timeReceiver, intentfilter);

		updateClock();
	}

	/**
	 * This receiver lives from onCreate to onDestroy, unlike the time and battery receivers, which
	 * follow onStart and onStop.
	 */
	private void registerUnlockReceiver() {
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("com.caldalin.lockscreen.unlock");
		registerReceiver(unlockReceiver, intentfilter);
	}

	/**
	 * stop listening for unlock broadcasts.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(unlockReceiver);
	}

	/**
	 * force the device to be locked.
	 */
	@Override
	public void onStart() {
		super.onStart();
		// Locks again every time the activity becomes visible, which pairs with the unlock in
		// onStop.
		keyguardController.lock();
		slideButton.setActive(true);
		// The registed flag keeps the music listener from being registered twice.
		if (!musicController.registed) {
		musicController.registMusicStateListener();
		
		
		}
		musicController.requestRefreshStatus();
		// Registered here and unregistered in onStop, so each start and stop pair stays balanced.
		// Unregistering without a matching register would throw.
		registerTimeReceiver();
		registerBatteryReceiver();
	}

	/**
	 * unlock the device
	 */
	@Override
	public void onStop() {
		super.onStop();
		keyguardController.unlock();
		slideButton.setActive(false);
		if (musicController.registed) {
			// Hides the music controller and shows the date again before the music listener is
			// dropped below.
			toggleMusic(true);
		}
		unregisterReceiver(timeReceiver);
		unregisterReceiver(batteryReceiver);
		handler.removeCallbacks(slideBackTask);
		if (musicController.registed) {
			musicController.unRegistMusicStateListener();
		}
	}

	@SuppressLint("NewApi")
	/**
	 * initialization
	 */
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			final View decorView = getWindow().getDecorView();
			// Hides the navigation bar. The system clears this flag on the next user interaction.
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}

		View contentView = View.inflate(this,
				R.layout.slide_lock, null);

		// The inflated view is not passed to setContentView. It goes to ScreenLocker instead, and
		// the views below are looked up from that same view.
		keyguardController = new ScreenLocker(this);
		keyguardController.setLockView(contentView);
		keyguardController.lock();

		rootLayout = (ViewGroup) contentView.findViewById(R.id.root);
		rootLayout.setOnTouchListener(new RootTouchListener(this));

		clockTimeView = (TextView) contentView.findViewById(R.id.clocktime);
		dateView = (TextView) contentView.findViewById(R.id.date);
		batteryImage = (ImageView) contentView.findViewById(R.id.batteryimage);
		batteryImageFade = (ImageView) contentView
				.findViewById(R.id.batteryimage_fade);
		// Both battery images stay hidden until the first battery broadcast arrives through
		// refreshBattery.
		batteryImage.setVisibility(View.INVISIBLE);
		batteryImageFade.setVisibility(View.INVISIBLE);
		musicController = (MusicController) contentView.findViewById(R.id.music_controller);
		cameraButton = (ImageView) contentView.findViewById(R.id.lockscreen_camera);

		slideButton = (SlideButton) contentView.findViewById(R.id.slidebutton);
		slideButton.setSwipeCallback(this);
		slideButton.reset();
		

		musicController.setStateChangeListener(this);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		cameraButton.setClickable(true);
		cameraButton.setFocusable(true);
		cameraButton.setOnTouchListener(new CameraTouchListener(this));

		// Starts with the wallpaper. refreshBattery may later swap it for black while charging.
		updateBackground();
		registerUnlockReceiver();
		// The camera target is looked up once per activity instance.
		findCameraIntent();
	}

	// Moves the lock view up by the given offset; it never goes below its
	// resting position.
	private void offsetRootLayout(float offset) {
		rootLayout.getLocationInWindow(location);
		// Applies the move only when the new top stays at or above 0. At a top of -100, an offset
		// of 30 gives -70 and is applied, while an offset of 120 would give 20 and is skipped.
		if (!(location[1] + offset > 0.0F)) {
			rootLayout.offsetTopAndBottom((int) offset);
			rootLayout.invalidate();
		}
	}

	/**
	 * deal with the touch or swipe behavior.
	 * 
	 * @param finishing
	 */
	private void finishSwipe(boolean finishing) {
		try {
			swipeFinishing = finishing;

			rootLayout.getLocationInWindow(location);
			// The outcome depends on the view's top. At 0 or below that in window terms it snaps
			// back, past its own height it unlocks, and anywhere between it falls through to the
			// slide-back task.
			if (location[1] < 0) {

				// The view has been dragged up past its full height. It is laid out fully off
				// screen, the camera starts if one was found, and the lock ends.
				if (location[1] < -rootLayout.getHeight()) {

					rootLayout.layout(0, (-rootLayout.getMeasuredHeight()),
							rootLayout.getMeasuredWidth(), 0);
					if (cameraIntent != null) {
						// NEW_TASK lets the camera run in its own task, because this activity
						// finishes right after.
						cameraIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(cameraIntent);
					}
					unlockAndFinish();
					swipeComplete = false;
					return;
				}
			} else {
				rootLayout.layout(0, 0, rootLayout.getMeasuredWidth(),
						rootLayout.getMeasuredHeight());
				swipeComplete = false;
				return;

			}
		} catch (Exception localException) {
			// Any exception, including a failed camera start, shows a toast and unlocks. Control
			// then still reaches the slide-back post below.
			Toast.makeText(this, "Camera is not ready", Toast.LENGTH_LONG)
					.show();
			unlockAndFinish();

		}
		handler.post(slideBackTask);

	}

	/**
	 * set the music visibility; true hides the music controller.
	 * 
	 * @param hide
	 */
	private void toggleMusic(boolean hide) {

		// true always hides the controller. false toggles it, and showing it registers the music
		// listener again and asks for a fresh status.
		if (hide) {
			musicController.setVisibility(View.GONE);
			dateView.setVisibility(View.VISIBLE);
		} else
			if (musicController.getVisibility() == View.GONE) {
				musicController.setVisibility(View.VISIBLE);
				dateView.setVisibility(View.GONE);
				musicController.registMusicStateListener();
				musicController.setStateChangeListener(this);
				musicController.requestRefreshStatus();

			} else {

				musicController.setVisibility(View.GONE);
				dateView.setVisibility(View.VISIBLE);
			}
	}

	@Override
	public void unlockAndFinish() {
		keyguardController.unlock();
		finish();
	}

	/**
	 * Holds the last reflection made. It is recycled before the next one is built.
	 */
	Bitmap blurredBitmap = null;

	private BroadcastReceiver batteryReceiver = new BatteryReceiver(this);

	/**
	 * Mirrors the lower half of the battery picture and fades it with a vertical alpha gradient to
	 * make a reflection bitmap.
	 */
	public Bitmap getBlurredReflection() {

		if (blurredBitmap != null) {
			blurredBitmap.recycle();
			blurredBitmap = null;
		}
		BitmapDrawable bitmapDrawable = (BitmapDrawable) batteryImage
				.getDrawable();
		// Copies the picture without its last row. createBitmap can return its source, so the copy
		// is recycled at the end only when it is a separate bitmap.
		Bitmap bitmap = Bitmap.createBitmap(bitmapDrawable.getBitmap(), 0, 0,
				bitmapDrawable.getBitmap().getWidth(), bitmapDrawable
						.getBitmap().getHeight() - 1);

		if (bitmap != null && bitmap.isRecycled() != true) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			Matrix matrix = new Matrix();
			// The scale of -1 mirrors vertically. The result is the lower half of the picture,
			// turned upside down.
			matrix.preScale(1, -1);
			blurredBitmap = Bitmap.createBitmap(bitmap, 0, height / 2, width, height
					/ 2, matrix, false);
			Canvas canvas = new Canvas(blurredBitmap);
			Paint paint = new Paint();
			// DST_IN keeps the existing pixels scaled by the gradient's alpha. That alpha is 0x44
			// at the top and fades to 0 at a third of the source height, and CLAMP keeps it at 0
			// below that.
			paint.setShader(new LinearGradient(0, 0, 0, height / 3,
					0x44ffffff, 0x00ffffff, Shader.TileMode.CLAMP));
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			Rect rect = new Rect(0, 0, width, height / 2);
			canvas.drawRect(rect, paint);

			if (bitmap != bitmapDrawable.getBitmap()) {
				bitmap.recycle();
				bitmap = null;
			}

		} else {
			blurredBitmap = null;
		}
		return blurredBitmap;
	}

	/**
	 * Closes the notification shade by calling StatusBarManager.collapse through reflection, since
	 * that class is not public API. Any failure is only printed.
	 */
	public void collapseStatusBar() {
		try {
			Object statusBarService = getSystemService("statusbar");
			Class<?> statusbarManager = Class
					.forName("android.app.StatusBarManager");
			Method collapse = statusbarManager.getMethod("collapse");
			collapse.invoke(statusBarService);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {// 重要的是要屏蔽home键盘
		Log.d("LockScreenActivity", "onKeyDown keyCode:" + event.getKeyCode());

		if (event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	// consume every key while the screen is locked
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("LockScreenActivity", "onKeyDown keyCode:" + keyCode);
		return true;
	}

	private BroadcastReceiver timeReceiver = new TimeTickReceiver(this);
	private BroadcastReceiver unlockReceiver = new LockScreenReceiver(this);

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Collapses the shade on every focus change, so pulling it down while locked is undone.
		collapseStatusBar();// 收起statusbar
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onSwipeStarted() {
	}

	@Override
	public void stateChanged(boolean isMusicPlaying, String MusicName) {
		musicPlaying = isMusicPlaying;
		musicTitle = MusicName;
		updateClock();
	}

}
