/*
 * Consumes every key event on ScreenLocker's lock view: onKey returns true for all keys, so none
 * reach other handlers.
 */
package com.caldalin.lockscreen;

import android.view.KeyEvent;
import android.view.View;

class BlockKeyListener implements View.OnKeyListener {

    /**
     * The screen locker it belongs to.
     *
     */
    final ScreenLocker mLocker;

    BlockKeyListener(ScreenLocker locker) {
        mLocker = locker;
    }
    public boolean onKey(View view, int keyCode, KeyEvent event) {
       return true;
    }
}
