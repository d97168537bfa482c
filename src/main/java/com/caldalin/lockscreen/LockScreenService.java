/*
 * On each start the service registers a screen on and off receiver and a call-state listener, then
 * disables the system keyguard. On destroy it unregisters both and enables the keyguard again. The
 * registration helpers check for null first, so repeated start requests do not stack
 * registrations. The latest call state is kept in a field that other classes in the package reach
 * through static accessors.
 */
package com.caldalin.lockscreen;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

public class LockScreenService extends Service {
	/**
	 * Gates the lifecycle debug logs; it is off.
	 */
	private static final Boolean DBG = false;

	private BroadcastReceiver screenReceiver = null;
	private CallStateListener callStateListener = null;
	/**
	 * Last call state stored through setCallState. It starts as idle.
	 */
	private int callState = TelephonyManager.CALL_STATE_IDLE;
	private KeyguardManager keyguardManager = null;
	private KeyguardManager.KeyguardLock keyguardLock = null;

	@Override
	public IBinder onBind(Intent intent) {
		// The service is started, never bound, so no binder is offered.
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (DBG) {
			Log.d("LockScreenService", "onDestroy");
		}
		if (screenReceiver != null) {
			unregisterReceiver(screenReceiver);
			screenReceiver = null;
		}
		if (callStateListener != null) {
			((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(
					callStateListener, PhoneStateListener.LISTEN_NONE);
			callStateListener = null;
		}
		// Enables the system keyguard again, so it is not left disabled after the service stops.
		setKeyguardDisabled(false);

	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (DBG) {
			Log.d("LockScreenService", "onStart");
		}
		// Each call repeats disableKeyguard, but the registrations run only once because of their
		// null checks.
		registerScreenReceiver();
		registerPhoneListener();
		setKeyguardDisabled(true);
	}

	// 注册
	private void registerPhoneListener() {
		if (callStateListener == null) {
			callStateListener = new CallStateListener(this);
			((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(
					callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		}
	}

	private void registerScreenReceiver() {
		if (screenReceiver == null) {
			screenReceiver = new LockScreenLaunchReceiver(this);
			IntentFilter localIntentFilter = new IntentFilter();
			localIntentFilter.setPriority(Integer.MAX_VALUE);
			// SCREEN_ON and SCREEN_OFF are delivered only to receivers registered in code, which
			// is why this cannot be declared in the manifest.
			localIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
			localIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
			registerReceiver(screenReceiver, localIntentFilter);
		}
	}

	/**
	 * These static accessors let other classes in the package update and read the private call
	 * state.
	 */
	static int setCallState(LockScreenService service, int state) {
		service.callState = state;
		return state;
	}

	static int getCallState(LockScreenService service) {
		return service.callState;

	}

	// true disables the system keyguard, false re-enables it
	void setKeyguardDisabled(boolean disabled) {

		// The manager and the lock are created lazily and then kept. That way disable and reenable
		// always act on the same KeyguardLock, and reenableKeyguard only undoes a disable made
		// through that lock.
		if (keyguardManager == null) {
			this.keyguardManager = ((KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE));
		}
		if (keyguardLock == null) {
			this.keyguardLock = keyguardManager
					.newKeyguardLock("LauncherLock");
		}
		if (disabled) {
			keyguardLock.disableKeyguard();
		} else {
			keyguardLock.reenableKeyguard();
		}

	}
}
