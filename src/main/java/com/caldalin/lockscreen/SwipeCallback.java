package com.caldalin.lockscreen;

/**
 * Told by the slide button when the user starts dragging its knob and when the knob reaches the
 * end of the track.
 */
public interface SwipeCallback {

    /**
     * Called only when the knob is at the end of the track as the finger lifts.
     */
    void unlockAndFinish();

    /**
     * Called when a press lands on the knob, before any move.
     */
    void onSwipeStarted();
}
