package com.caldalin.lockscreen;

/**
 * Redraws the slide button when run, for posting to a view or handler.
 */
class SlideButtonRedrawer implements Runnable {

    /**
     * The slide button it belongs to.
     *
     */
    final SlideButton mButton;

    SlideButtonRedrawer(SlideButton button) {
        mButton = button;
    }

    public void run() {
        mButton.invalidate();
    }
}
