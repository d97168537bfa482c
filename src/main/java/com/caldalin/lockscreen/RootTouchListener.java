package com.caldalin.lockscreen;

import android.view.MotionEvent;
import android.view.View;

/**
 * Lets the user take hold of the lock view again while a camera drag is still unfinished (the
 * view is sliding back); otherwise touches on the lock view are left alone.
 */
class RootTouchListener extends CameraTouchListener {

    RootTouchListener(LockScreenActivity activity) {
        super(activity);
    }

    // Taking hold again while the drag is unfinished goes on as the camera drag does: the
    // swipe-complete flag it sets on a press is already set.
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (!LockScreenActivity.isSwipeComplete(mActivity)) {
            // Returning false leaves the touch to the lock view's own handling.
            return false;
        }
        return super.onTouch(view, event);
    }
}
