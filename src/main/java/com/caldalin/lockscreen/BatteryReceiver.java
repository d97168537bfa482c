package com.caldalin.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Hands each battery broadcast to the lock screen: whether a battery is present, whether it is
 * charging (status charging or full) and its level in percent.
 */
class BatteryReceiver extends BroadcastReceiver {

    /**
     * The activity it belongs to.
     */
    final LockScreenActivity mActivity;

    BatteryReceiver(LockScreenActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        // This gives an integer percent, rounded down. For example, level 150 on scale 200 gives
        // 75, and a missing scale counts as 100.
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // A broadcast without the present extra counts as having a battery.
        LockScreenActivity.updateBatteryState(mActivity,
                intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, true),
                LockScreenActivity.isCharging(mActivity, status), level * 100 / scale);
    }
}
