/*
 * Forwards each message's what and obj, cast to e, to d.in; messages are dropped while d.in is
 * null.
 */
package com.umeng.a;

import android.os.Handler;
import android.os.Message;

final class j extends Handler {

    @Override
    public void handleMessage(Message msg) {

        super.handleMessage(msg);

        if (d.in != null) {
            d.in.c(msg.what,
                    (e) msg.obj);
        }

    }
}
