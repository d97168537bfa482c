/*
 * Walks the archive that ThemeFiles has already extracted to owner.cachePath and runs on the
 * thread that ThemeFiles.startParsing creates. Each top-level file except description.xml, and
 * each directory except preview, is added to owner.themeNames as a part that apply accepts. Inside
 * preview it decodes the launcher and icon preview images at half size. Each decoded image is
 * added to owner.previews and passed to owner.callback as it arrives. cachePath is set by
 * loadTheme during construction.
 */
package com.caldalin.thememanager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

class ArchivePreviewLoader implements Runnable {
    final ThemeFiles owner;

    ArchivePreviewLoader(ThemeFiles owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        File cacheDir = new File(this.owner.cachePath);

        try {
            String[] allfiles = cacheDir.list();
            // No cache directory, as when the archive failed to extract, means nothing to load.
            if (allfiles == null)
                return;

            for (int i = 0; i < allfiles.length; i++) {

                File file = new File(cacheDir, allfiles[i]);

                // description.xml is kept out of the part list because apply copies it separately
                // under the name description.
                if (file.isFile() && ("description.xml".equals(allfiles[i])) == false) {
                    this.owner.themeNames.add(allfiles[i]);
                } else if (file.isDirectory() && ("preview".equals(allfiles[i])) == false) {
                    this.owner.themeNames.add(allfiles[i]);
                }

                if ("preview".equals(allfiles[i])) {
                    String fn[] = file.list();
                    for (int j = 0; j < fn.length; j++) {
                        // Only .png or .jpg names starting with preview_launcher or preview_icons
                        // pass. preview_icons_small also starts with preview_icons, so it is
                        // excluded explicitly. For example, preview_icons_0.png is decoded, while
                        // preview_icons_small_0.png and preview_lock_0.jpg are skipped.
                        if ((!fn[j].endsWith(".png") && !fn[j].endsWith(".jpg")) || ((!fn[j].startsWith("preview_launcher") && !fn[j].startsWith("preview_icons")) || fn[j].startsWith("preview_icons_small")))
                            continue;

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // inSampleSize 2 halves width and height, so a 720x1280 preview decodes to
                        // 360x640, a quarter of the pixels.
                        options.inSampleSize = 2;

                        FileInputStream fileinput = new FileInputStream(new File(this.owner.cachePath + "/preview/" + fn[j]));

                        Bitmap bm = BitmapFactory.decodeStream(fileinput, null, options);

                        if (bm != null) {
                            this.owner.previews.add(bm);
                            // The callback is invoked on this background thread, not on the UI
                            // thread.
                            this.owner.callback.onBitmapLoaded(bm);
                        }

                        fileinput.close();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
