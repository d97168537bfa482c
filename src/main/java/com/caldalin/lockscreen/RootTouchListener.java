package com.caldalin.lockscreen;

import android.view.MotionEvent;
import android.view.View;

/**
 * Lets the user take hold of the lock view again while a camera drag is still unfinished (the
 * view is sliding back); otherwise touches on the lock view are left alone.
 */
class RootTouchListener implements View.OnTouchListener {

    /**
     * The activity it belongs to.
     */
    final LockScreenActivity mActivity;

    RootTouchListener(LockScreenActivity activity) {
        mActivity = activity;
    }

    public boolean onTouch(View view, MotionEvent event) {
        if (!LockScreenActivity.isSwipeComplete(mActivity)) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LockScreenActivity.setSlideOffset(mActivity, event.getRawY());
                break;
            case MotionEvent.ACTION_MOVE:
                LockScreenActivity.offsetRoot(mActivity, event.getRawY() - LockScreenActivity.getSlideOffset(mActivity));
                LockScreenActivity.setSlideOffset(mActivity, event.getRawY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                LockScreenActivity.completeSwipe(mActivity, true);
                break;
        }
        return true;
    }
}
