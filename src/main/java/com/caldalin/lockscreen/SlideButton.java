/*
 * Draws a track, a label clipped to the part right of the knob, and the knob, all inset by mInset
 * from both sides. Touch moves mKnobX between 0 and getMaxKnobX(). Only an ACTION_UP that ends a
 * drag begun on the knob, with the knob at the far end, calls unlockAndFinish; every other release
 * just resets. While active, onDraw reposts mRedrawer every SHIMMER_DELAY ms. setSwipeCallback
 * must be called before the knob is pressed, since a press calls the callback.
 */
package com.caldalin.lockscreen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melvedor.iphone5.ios6.R;

/**
 * The "slide to unlock" bar: a knob that the user drags along a track. Reaching the end of the
 * track unlocks; letting go before springs the knob back. While active the text shimmers.
 */
public class SlideButton extends View {

    /**
     * Milliseconds between shimmer frames.
     */
    private static final long SHIMMER_DELAY = 50;

    private final Drawable mKnob;
    private final Drawable mTrack;
    private final String mText;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Gap in pixels between each side of the view and the track; the knob's position is measured
     * from the left inset.
     */
    private final int mInset;
    private final Runnable mRedrawer = new SlideButtonRedrawer(this);

    private SwipeCallback mCallback;
    /**
     * Left edge of the knob relative to the inset, from 0 to getMaxKnobX().
     */
    private float mKnobX;
    /**
     * Distance from the knob's left edge to the finger at press, so the knob keeps that grip
     * instead of jumping under the finger.
     */
    private float mTouchOffset;
    private boolean mDragging;
    private boolean mActive;

    public SlideButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mKnob = getResources().getDrawable(R.drawable.slide_lock_button);
        mTrack = getResources().getDrawable(R.drawable.slide_lock_mask);
        mText = getResources().getString(R.string.slidestring);
        mInset = getResources().getDimensionPixelSize(R.dimen.slidebutton_offset);
        mTextPaint.setTextSize(getResources().getDimension(R.dimen.lockscreen_text_size));
        mTextPaint.setColor(0xFFB0B0B0);
    }

    public void setSwipeCallback(SwipeCallback callback) {
        mCallback = callback;
    }

    /** Puts the knob back at the start of the track. */
    public void reset() {
        mKnobX = 0;
        mDragging = false;
        invalidate();
    }

    /** Starts or stops the text shimmer. */
    public void setActive(boolean active) {
        mActive = active;
        // Any pending redraw is dropped first, so calling setActive(true) twice still leaves only
        // one post waiting.
        removeCallbacks(mRedrawer);
        if (active) {
            post(mRedrawer);
        }
    }

    private int getMaxKnobX() {
        // Example: width 480, inset 10 and knob 100 give 480-20-100 = 360. The knob then spans 370
        // to 470, ending at the track's right edge.
        return getWidth() - 2 * mInset - mKnob.getIntrinsicWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a press on the knob starts a drag. Returning false for any other press
                // means the rest of that gesture is not delivered to this view.
                if (x >= mInset + mKnobX && x <= mInset + mKnobX + mKnob.getIntrinsicWidth()) {
                    mDragging = true;
                    mTouchOffset = x - mKnobX;
                    mCallback.onSwipeStarted();
                }
                return mDragging;
            case MotionEvent.ACTION_MOVE:
                if (mDragging) {
                    // Example: a press at x=40 with mKnobX=0 gives an offset of 40, and a move to
                    // x=200 gives 160, clamped to the range 0 to 360.
                    mKnobX = Math.max(0, Math.min(x - mTouchOffset, getMaxKnobX()));
                    invalidate();
                }
                return mDragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel never unlocks. The knob is reset before the callback runs.
                boolean unlock = mDragging && event.getAction() == MotionEvent.ACTION_UP
                        && mKnobX >= getMaxKnobX();
                reset();
                if (unlock) {
                    mCallback.unlockAndFinish();
                }
                return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = getHeight();
        int knobWidth = mKnob.getIntrinsicWidth();
        int knobHeight = mKnob.getIntrinsicHeight();
        // The track and the knob share the knob's height and are centred vertically.
        int top = (height - knobHeight) / 2;
        mTrack.setBounds(mInset, top, getWidth() - mInset, top + knobHeight);
        mTrack.draw(canvas);

        // The text starts one inset right of the knob, so it moves with the knob.
        float textX = mInset + knobWidth + mKnobX + mInset;
        // This centres the glyphs: with height 100, ascent -30 and descent 8, the baseline is 50 +
        // 11 = 61.
        float textY = height / 2 - (mTextPaint.ascent() + mTextPaint.descent()) / 2;
        if (mActive) {
            // shine advances one pixel per 4 ms of uptime and wraps after the width. For example,
            // width 480 and uptime 10000 give 2500 % 481 = 95, and the white peak spans from 95
            // minus the knob width to 95.
            float shine = (SystemClock.uptimeMillis() / 4) % (getWidth() + 1);
            mTextPaint.setShader(new LinearGradient(shine - knobWidth, 0, shine, 0,
                    new int[] { 0xFFB0B0B0, 0xFFFFFFFF, 0xFFB0B0B0 }, null, Shader.TileMode.CLAMP));
            // Each active frame schedules mRedrawer again; removing it first keeps only one
            // pending.
            removeCallbacks(mRedrawer);
            postDelayed(mRedrawer, SHIMMER_DELAY);
        } else {
            mTextPaint.setShader(null);
        }
        canvas.save();
        // Text left of the knob's right edge is clipped, so the label disappears under the knob as
        // it slides.
        canvas.clipRect(mInset + mKnobX + knobWidth, 0, getWidth() - mInset, height);
        canvas.drawText(mText, textX, textY, mTextPaint);
        canvas.restore();

        // The knob is drawn last so it sits above both the track and the text.
        int left = mInset + (int) mKnobX;
        mKnob.setBounds(left, top, left + knobWidth, top + knobHeight);
        mKnob.draw(canvas);
    }
}
