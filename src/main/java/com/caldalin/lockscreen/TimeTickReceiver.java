package com.caldalin.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Redraws the lock screen clock on every time, date, zone or configuration broadcast.
 */
class TimeTickReceiver extends BroadcastReceiver {

    /**
     * The activity it belongs to.
     */
    final LockScreenActivity mActivity;

    TimeTickReceiver(LockScreenActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is not checked; every broadcast this receiver gets redraws the clock.
        LockScreenActivity.refreshClock(mActivity);
    }
}
