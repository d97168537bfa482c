/*
 * Theme backed by a zip archive at mUrl. During construction, loadTheme extracts the archive once
 * into a cache directory named after it, minus the extension. It then reads title, author and
 * version from description.xml and decodes preview_launcher_0.png as the grid preview.
 * startParsing later lists parts and further previews on a background thread through
 * ArchivePreviewLoader. apply copies a chosen part into themeDir, but accepts only names in
 * themeNames, so startParsing must finish before any part except description can be applied.
 */
package com.caldalin.thememanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ThemeFiles extends ThemeBase {

	/**
	 * This is set by extractArchive while the superclass constructor runs. It has no initializer,
	 * so that value is not overwritten afterwards.
	 */
	String cachePath;

	public ThemeFiles(Context context, String url) {
		super(context, url);
	}

	private void parseDescription(InputStream in) {
		XmlPullParser xmlPullParser = Xml.newPullParser();
		int eventType;

		try {
			xmlPullParser.setInput(in, "utf-8");
			eventType = xmlPullParser.getEventType();

			// Only start tags named title, author or version, in any case, are read with nextText.
			// A later duplicate tag overwrites the earlier value.
			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tagname = xmlPullParser.getName();

					if (tagname.equalsIgnoreCase("title")) {
						this.mTitle = xmlPullParser.nextText();
					} else if (tagname.equalsIgnoreCase("author")) {
						this.author = xmlPullParser.nextText();
					} else if (tagname.equalsIgnoreCase("version")) {
						this.version = xmlPullParser.nextText();
					}
					break;

				}

				eventType = xmlPullParser.next();
			}

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void extractArchive() {
		// For example, mUrl /sdcard/Download/glass.mtz gives the cache directory
		// /mnt/sdcard/theme/cache/glass once the extension is cut off.
		cachePath = "/mnt/sdcard/theme/cache/" + ((new File(this.mUrl).getName()));

		cachePath = cachePath.substring(0, cachePath.lastIndexOf("."));

		// Extraction happens only when the cache directory is absent; an existing directory is
		// used as it is.
		if (!(new File(cachePath).exists())) {
			ZipInputStream in = null;
			try {
				in = new ZipInputStream(new FileInputStream(this.mUrl));
				FileUtils.unzip(in, cachePath);
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * An archive is accepted in two ways: its cache directory from an earlier extraction exists,
	 * or the zip holds a top-level description.xml entry. Names without a dot are rejected before
	 * any file is opened. An unreadable file ends in false.
	 */
	static public boolean isThemeArchive(String name) {
		String cachePath = "/mnt/sdcard/theme/cache/" + ((new File(name).getName()));

		if (!cachePath.contains("."))
			return false;

		if (new File(cachePath.substring(0, cachePath.lastIndexOf("."))).exists())
			return true;

		try {
			FileInputStream fis = new FileInputStream(name);
			ZipInputStream zis = new ZipInputStream(fis);

			ZipEntry entry;
			// while there are entries in the zip file
			while ((entry = zis.getNextEntry()) != null) {

				String zentryname = entry.getName();

				// Only an exact entry name counts, so theme/description.xml does not.
				if (zentryname.equals("description.xml")) {
					zis.close();
					return true;
				}

				zis.closeEntry();

			}
			zis.close();
			fis.close();
		} catch (IOException e) {
		}

		return false;
	}

	@Override
	public Bitmap loadBitmap(String name, String size) {
		return null;
	}

	@Override
	public void startParsing(BitmapCallback callback) {
		this.callback = callback;

		// Each call starts a new thread. ArchivePreviewLoader fills themeNames and previews there and
		// calls the callback from that thread.
		HandlerThread t = new HandlerThread("theme_parse");

		t.start();

		Handler h = new Handler(t.getLooper());

		h.post(new ArchivePreviewLoader(this));
	}

	@Override
	public boolean isSupported(String name, String size) {
		return false;
	}

	@Override
	public void apply(String name, boolean clean) {
		SharedPreferences prefs = mContext.getSharedPreferences("launcher.sharedpreferences", Context.MODE_PRIVATE);
		String themename = prefs.getString("theme", "com.melvedor.iphone5.ios6");
		// The part of mUrl after its first colon is saved as the theme preference. With no colon,
		// indexOf gives -1 and the whole url is stored. The preference is written only when it
		// differs.
		if (this.mUrl != null && !themename.equals(this.mUrl.substring(this.mUrl.indexOf(':') + 1))) {
			SharedPreferences.Editor e = prefs.edit();
			e.putString("theme", this.mUrl.substring(this.mUrl.indexOf(':') + 1));
			e.commit();
		}

		name = ThemeBase.resolveDirectory(name, 2);

		// description is handled on its own because ArchivePreviewLoader leaves description.xml
		// out of themeNames.
		if (name.equals("description")) {
			try {
				FileUtils.ensureDir(themeDir);
				FileInputStream in = new FileInputStream(cachePath + "/description.xml");
				FileOutputStream out = new FileOutputStream(themeDir + "/description.xml");
				FileUtils.copyStream(in, out);
				in.close();
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		} else if (this.themeNames.contains(name)) {
			// With clean set, the previous copy of the part is deleted first; extractPart passes
			// false.
			if (clean) {
				FileUtils.deleteRecursive(new File(themeDir + "/" + name));
			}
			FileUtils.ensureDir(themeDir + "/" + name);

			File file = new File(cachePath + "/" + name);
			try {
				// A part stored as a file is itself a zip and gets unzipped; a part stored as a
				// directory is copied as it is.
				if (file.isFile()) {
					FileInputStream in = new FileInputStream(file);
					ZipInputStream zin = new ZipInputStream(in);
					FileUtils.unzip(zin, themeDir + "/" + name);
					zin.close();
					in.close();
				} else {
					FileUtils.copyDir(cachePath + "/" + name, themeDir + "/" + name);
				}
			} catch (IOException e) {
				Log.e("MiuiTheme", Log.getStackTraceString(e));
			}
		}
	}

	@Override
	protected void loadTheme() {
		this.extractArchive();

		File f = new File(cachePath);

		// If extraction produced no directory, title, author, version and preview stay null.
		if (!f.isDirectory())
			return;
		try {
			FileInputStream in = new FileInputStream(cachePath + "/description.xml");
			this.parseDescription(in);

			in.close();

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;

			// Only the first launcher preview becomes the grid preview returned by getPreview; it
			// is also the first entry in previews.
			File file = new File(cachePath + "/preview/preview_launcher_0.png");
			Log.d("MiuiTheme", "preview path :" + cachePath + "/preview/preview_launcher_0.png");
			if (file.exists()) {
				in = new FileInputStream(file);
				this.preview = BitmapFactory.decodeStream(in, null, options);
				if (this.preview != null) {
					previews.add(preview);
				}

				in.close();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
