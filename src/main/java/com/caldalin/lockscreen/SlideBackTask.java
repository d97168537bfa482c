package com.caldalin.lockscreen;

import android.view.ViewGroup;

/**
 * Slides the lock view back down to its resting place, a step at a time, after a camera drag
 * that was let go part-way.
 */
class SlideBackTask implements Runnable {

    private static final int STEP = 40;

    private static final long DELAY = 10;

    /**
     * The activity it belongs to.
     */
    final LockScreenActivity mActivity;

    SlideBackTask(LockScreenActivity activity) {
        mActivity = activity;
    }

    public void run() {
        int[] location = LockScreenActivity.getLocation(mActivity);
        ViewGroup root = LockScreenActivity.getRootLayout(mActivity);
        root.getLocationInWindow(location);
        // location[1] is the root's top in the window, and below 0 means it is still pulled up.
        // Each run moves it down by at most 40 px and runs again after 10 ms; from -100 the steps
        // are 40, 40 and 20, then it stops at 0.
        if (location[1] < 0) {
            LockScreenActivity.offsetRoot(mActivity, Math.min(STEP, -location[1]));
            root.postDelayed(this, DELAY);
        }
    }
}
