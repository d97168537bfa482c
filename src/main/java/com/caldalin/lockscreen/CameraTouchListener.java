package com.caldalin.lockscreen;

import android.view.MotionEvent;
import android.view.View;

/**
 * Drags the lock view up with the finger from the camera grabber; letting go hands over to the
 * activity, which opens the camera or slides the view back.
 */
class CameraTouchListener implements View.OnTouchListener {

    /**
     * The activity it belongs to.
     */
    final LockScreenActivity mActivity;

    CameraTouchListener(LockScreenActivity activity) {
        mActivity = activity;
    }

    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw Y is in screen coordinates, so moving the root does not shift it; only the
                // distance since the last event is applied.
                LockScreenActivity.setSlideOffset(mActivity, event.getRawY());
                LockScreenActivity.setSwipeComplete(mActivity, true);
                break;
            case MotionEvent.ACTION_MOVE:
                // For example, a move from raw Y 800 to 780 offsets the root by -20, which moves
                // it up.
                LockScreenActivity.offsetRoot(mActivity, event.getRawY() - LockScreenActivity.getSlideOffset(mActivity));
                LockScreenActivity.setSlideOffset(mActivity, event.getRawY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                LockScreenActivity.completeSwipe(mActivity, true);
                break;
        }
        // The event is always consumed, so the move and up events of this gesture keep coming
        // here.
        return true;
    }
}
