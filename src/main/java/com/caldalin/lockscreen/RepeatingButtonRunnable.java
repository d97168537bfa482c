package com.caldalin.lockscreen;

/**
 * Posts itself again after each repeat delay for as long as the button stays pressed.
 */
class RepeatingButtonRunnable implements Runnable {

    /**
     * The repeating button it belongs to.
     *
     */
    final RepeatingImageButton mButton;

    RepeatingButtonRunnable(RepeatingImageButton button) {
        mButton = button;
    }

    /**
     * One repeat is reported before the pressed check, so it is reported even if the button was
     * already released.
     */
    public void run() {
        RepeatingImageButton.reportRepeat(mButton, false);
        // Once the button is released, the runnable is not posted again, which ends the loop.
        if (mButton.isPressed()) {
            mButton.postDelayed(this, RepeatingImageButton.getRepeatDelay(mButton));
        }
    }
}
