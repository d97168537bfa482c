/*
 * Covers the screen with a caller-supplied view, added directly to the window manager as a
 * full-size system-error window that also shows over the keyguard. setLockView must come before
 * lock, which adds the view and gives it a BlockKeyListener so keys are swallowed; unlock removes
 * the view again. mLocked, read and written under the instance lock, pairs each add with one
 * remove when lock or unlock is called repeatedly.
 */
package com.caldalin.lockscreen;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

public class ScreenLocker {
    private Activity mActivity;

    private WindowManager mWindowManager;

    private WindowManager.LayoutParams mLayoutParams;

    private View mLockView;

    private boolean mLocked;

    public ScreenLocker(Activity activity) {
        mActivity = activity;
        init();
    }

    private void init() {
        mLocked = false;
        mWindowManager = mActivity.getWindowManager();
        // The activity's own window is switched to the keyguard window type.
        mActivity.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD);
        mLayoutParams = new WindowManager.LayoutParams();
        mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        mLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        // Shown over the locked keyguard, not forced fullscreen, and able to take touches while
        // the device wakes.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN | WindowManager.LayoutParams.FLAG_TOUCHABLE_WHEN_WAKING;
    }

    public void lock() {
        synchronized (this) {
            // A second lock while already locked skips addView, so the view is never added twice.
            if (mLockView != null && mLocked == false) {
                mWindowManager.addView(mLockView, mLayoutParams);
            }
            mLockView.setOnKeyListener(new BlockKeyListener(this));
            mLocked = true;
        }
    }

    public void setLockView(View view) {
        synchronized (this) {
            mLockView = view;
        }
    }

    public void unlock() {
        synchronized (this) {
            // The view is removed only while locked, so calling unlock without a prior lock leaves
            // the window manager untouched.
            if (mWindowManager != null && mLocked) {
                mWindowManager.removeView(mLockView);
            }
            mLocked = false;
        }
    }
}
