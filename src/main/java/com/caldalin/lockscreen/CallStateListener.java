/*
 * Tracks the phone's call state for LockScreenService and, when a call starts ringing, broadcasts
 * the unlock action so the lock screen gives way to the incoming call.
 */
package com.caldalin.lockscreen;

import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class CallStateListener extends PhoneStateListener {

    /**
     * The service it belongs to.
     */
    final LockScreenService mService;

    CallStateListener(LockScreenService service) {
        mService = service;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        // Recorded on the service for every state, idle included, so LockScreenLaunchReceiver's
        // getCallState check sees the latest value.
        LockScreenService.setCallState(mService, state);
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE: // Nothing to do.
                break;
            // Only ringing triggers the unlock broadcast; idle and off-hook just update the stored
            // state.
            case TelephonyManager.CALL_STATE_RINGING:
                mService.sendBroadcast(new Intent("com.caldalin.lockscreen.unlock"));
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK: // Nothing to do.
                break;
        }

    }
}
