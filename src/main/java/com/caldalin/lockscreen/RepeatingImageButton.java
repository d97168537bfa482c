package com.caldalin.lockscreen;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

/**
 * An image button that, once long-pressed, reports a repeat to its OnRepeatListener every repeat
 * delay for as long as it stays pressed, and a last one (count -1) when it is let go.
 */
public class RepeatingImageButton extends ImageButton {

    private OnRepeatListener mListener;

    /**
     * The repeat delay in milliseconds until setRepeatListener sets another.
     */
    private long mRepeatDelay = 500;

    /**
     * Zero means no long press is running, so the release report is sent only once per long press.
     */
    private long mStartTime;

    private int mRepeatCount;

    private final Runnable mRepeater = new RepeatingButtonRunnable(this);

    public RepeatingImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setLongClickable(true);
    }

    /**
     * Reports a repeat to the listener: the time held so far and the repeat count, or -1 when the
     * button has been let go.
     */
    static void reportRepeat(RepeatingImageButton button, boolean last) {
        if (button.mListener != null) {
            button.mListener.onRepeat(button, SystemClock.elapsedRealtime() - button.mStartTime,
                    last ? -1 : button.mRepeatCount++);
        }
    }

    static long getRepeatDelay(RepeatingImageButton button) {
        return button.mRepeatDelay;
    }

    public void setRepeatListener(OnRepeatListener listener, long delay) {
        mListener = listener;
        mRepeatDelay = delay;
    }

    @Override
    public boolean performLongClick() {
        // The clock and count restart so each long press counts from 0.
        mStartTime = SystemClock.elapsedRealtime();
        mRepeatCount = 0;
        post(mRepeater);
        // Returning true marks the long press as handled, so releasing the button does not also
        // fire a click.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Pending repeats are removed before the final report, so no repeat arrives after the
            // -1.
            removeCallbacks(mRepeater);
            if (mStartTime != 0) {
                reportRepeat(this, true);
                mStartTime = 0;
            }
        }
        return super.onTouchEvent(event);
    }
}
