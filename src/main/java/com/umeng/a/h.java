/*
 * Dialog click listener that, whichever dialog or button fired it, passes its context and the
 * stored info's path to d.ip.c.
 */
package com.umeng.a;

import android.content.Context;
import android.content.DialogInterface;

final class h implements
        android.content.DialogInterface.OnClickListener {

    final e tw;

    final Context h;

    h(Context context, e info) {
        this.h = context;
        this.tw = info;
    }

    public void onClick(DialogInterface dialog, int which) {
        d.ip.c(h, tw.path);

    }
}
