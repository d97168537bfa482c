/*
 * Calls unlockAndFinish on its activity for any broadcast it receives; the intent's action is
 * never checked, so registration alone decides which broadcasts end the lock screen.
 */
package com.caldalin.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LockScreenReceiver extends BroadcastReceiver {

    /**
     * The activity it belongs to.
     */
    final LockScreenActivity mActivity;

    LockScreenReceiver(LockScreenActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mActivity.unlockAndFinish();
    }
}
