/*
 * Handles any message on its thread by showing the progress bar's current value as percentage
 * text, for example 45 as 45%; the message itself is ignored.
 */
package com.caldalin.thememanager;

import android.os.Handler;
import android.os.Message;

class ProgressDialogHandler extends Handler {
    final ThemeProgressDialog owner;

    ProgressDialogHandler(ThemeProgressDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        int curVal = this.owner.mProgressBar.getProgress();

        // 设置进度显示百分比
        this.owner.incrementText.setText(curVal + "%");

    }
}
