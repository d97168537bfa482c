/*
 * Background task that loads the active theme's wallpaper and sets it as the system wallpaper.
 * doInBackground fetches the bitmap through ThemeRegistry and stores it in owner.mBitmap.
 * onPostExecute, on the UI thread, hands the bitmap to WallpaperManager. A task cancelled in
 * between recycles the bitmap instead of setting it.
 */
package com.caldalin.thememanager;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.IOException;

class ThemeLoadTask extends AsyncTask {
    final ThemeLoader owner;

    ThemeLoadTask(ThemeLoader themeloader) {
        super();
        owner = themeloader;
    }

    protected Bitmap loadWallpaper(Integer... as) {
        Bitmap bitmap = null;
        if (!isCancelled()) {
            try {
                ThemeBase theme = ThemeRegistry.getTheme(this.owner.mContext, "ACTIVE_THEME");
                Bitmap wallpaper = theme.loadBitmap("wallpaper", "wallpaper100");

                this.owner.mBitmap = wallpaper;
                bitmap = wallpaper; // returned to applyWallpaper.

            } catch (OutOfMemoryError out) {

            }

        }

        return bitmap;
    }

    protected void applyWallpaper(Bitmap bitmap) {
        if (bitmap != null) {
            if (isCancelled()) {
                bitmap.recycle();
            } else {
                this.owner.mLoaded = false;
                WallpaperManager wpManager = (WallpaperManager) this.owner.mContext.getSystemService(Context.WALLPAPER_SERVICE);

                try {
                    wpManager.setBitmap(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // owner.mBitmap normally holds the bitmap just passed to setBitmap, and it is
                // released here once the wallpaper has been set.
                if (this.owner.mBitmap != null)
                    this.owner.mBitmap.recycle();
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return this.loadWallpaper();
    }

    @Override
    protected void onPostExecute(Object result) {
        applyWallpaper((Bitmap) result);
    }
}
