/*
 * Starts LockScreenActivity when a broadcast arrives, unless the call state that CallStateListener
 * recorded on the service is ringing or off-hook. This keeps the lock screen from opening over a
 * call in progress.
 */
package com.caldalin.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

class LockScreenLaunchReceiver extends BroadcastReceiver {

    /**
     * The service it belongs to.
     *
     */
    final LockScreenService mService;

    LockScreenLaunchReceiver(LockScreenService service) {
        mService = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.getAction();
        // Only show the lock screen while no call is ringing or active.
        if (LockScreenService.getCallState(mService) != TelephonyManager.CALL_STATE_OFFHOOK && LockScreenService.getCallState(mService) != TelephonyManager.CALL_STATE_RINGING) {
            final Intent activityIntent = new Intent();
            activityIntent.setClass(mService, LockScreenActivity.class);
            // NEW_TASK is required because the activity is started from a service context, and
            // NO_ANIMATION makes it appear without a transition.
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            mService.startActivity(activityIntent);
        }
    }
}
