/*
 * Keeps a context and, when asked, starts a ThemeLoadTask in the constructor. onDestroy cancels an
 * unfinished task, interrupting it if it is running, and drops the reference.
 */
package com.caldalin.thememanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

public class ThemeLoader {

    private ThemeLoadTask mLoadTask;

    public boolean mLoaded;

    Bitmap mBitmap;

    Context mContext;

    public ThemeLoader(Context context, boolean autoLoad) {
        mContext = context;
        mLoaded = false;
        if (autoLoad) {
            mLoadTask = new ThemeLoadTask(this);
            mLoadTask.execute();
        }
    }

    public void onDestroy() {
        if (mLoadTask != null && mLoadTask.getStatus() != AsyncTask.Status.FINISHED) {
            mLoadTask.cancel(true);
            mLoadTask = null;
        }
    }
}
