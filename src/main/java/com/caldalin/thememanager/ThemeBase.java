/*
 * Abstract theme model shared by the theme sources. It holds the source url, the parsed title,
 * author and version, and the lists of part names and preview bitmaps. Its target directory is
 * theme under the app's files directory. The constructor calls loadTheme, so a subclass's
 * loadTheme runs before that subclass's field initializers and constructor body. getDrawable and
 * extractPart are built on the abstract loadBitmap and apply.
 */
package com.caldalin.thememanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class ThemeBase {

	public int mType;

	protected Context mContext;
	public String mUrl;

	public String mTitle;
	public String author;
	public String version;

	public final String themeDir;

	/**
	 * Subclasses fill these lists: themeNames holds the part names that apply accepts, and
	 * previews holds decoded preview bitmaps.
	 */
	protected List themeNames = new ArrayList();
	protected List previews = new ArrayList();

	protected Bitmap preview = null;
	protected BitmapCallback callback;

	protected HashMap extras = new HashMap();

	public ThemeBase(Context context, String url) {
		this.mContext = context;
		this.mUrl = url;
		// apply writes parts into themeDir, and clearCache deletes the whole directory.
		this.themeDir = context.getFilesDir() + "/theme";

		loadTheme();
	}

	abstract public Bitmap loadBitmap(String type, String name);

	abstract public boolean isSupported(String type, String name);

	abstract public void startParsing(BitmapCallback callback);

	abstract public void apply(String name, boolean clean);

	abstract protected void loadTheme();

	public void clearCache() {
		FileUtils.deleteRecursive(new File(this.themeDir));

		// Clearing the cached active theme makes the next ThemeRegistry.getTheme for ACTIVE_THEME
		// build a fresh one.
		ThemeRegistry.clear();
	}

	public Bitmap getPreview() {
		return preview;
	}

	public Drawable getDrawable(String type, String name) {
		Bitmap bitmap = loadBitmap(type, name);
		// A null bitmap from loadBitmap, which ThemeFiles always returns, gives a null drawable.
		return bitmap == null ? null : new BitmapDrawable(bitmap);
	}

	public void extractPart(String name) {
		// Passing false means the existing part directory is not deleted first, so new files are
		// laid over the old ones.
		this.apply(name, false);
	}

	/**
	 * Names not listed are returned unchanged. The type argument is not used.
	 */
	public String resolveName(String name, int type) {
		if (name == null)
			return null;

		// The names are tested in order and the first exact match is replaced, so
		// com.caldalin.clock becomes com.android.deskclock.
		if (name.equals("com.caldalin.mms")) { // MMS
			name = "com.android.mms";
		} else if (name.equals("com.android.launcher")) { // Theme Manager
			name = "com.android.thememanager";
		} else if (name.equals("com.caldalin.music")) { // Music
			name = "com.android.music";
		} else if (name.equals("com.baidu.BaiduMap")) { // Maps
			name = "com.google.android.apps.maps";
		} else if (name.equals("com.android.apple.calendar")) { // Calendar
			name = "com.android.calendar";
		} else if (name.equals("com.android.ElecTorch")) { // Torch
			name = "com.android.systemui.TorchActivity";
		} else if (name.equals("com.caldalin.calculator2")) { // Calculator
			name = "com.android.calculator2";
		} else if (name.equals("com.sc.app.compass")) { // Compass
			name = "com.miui.compass";
		} else if (name.equals("com.caldalin.clock")) { // Clock
			name = "com.android.deskclock";
		} else if (name.equals("com.example.android.notepad")) { // Note
			name = "com.miui.notes";
		} else if (name.equals("com.caldalin.weather")) { // Weather
			name = "com.miui.weather";
		} else if (name.equals("com.estrongs.android.pop")) { // File Explorer
			name = "com.android.fileexplorer";
		} else if (name.equals("com.melvedor.iphone5.ios6")) {
			name = "com.android.thememanager";
		}

		return name;
	}

	/**
	 * Only type 2 changes anything, and then only the name "home".
	 */
	public static String resolveDirectory(String name, int type) {
		if (name == null)
			return null;
		switch (type) {
		case 2:
			if (name.equals("home")) {
				// ThemeFiles.apply passes type 2, so a part named home is looked up under its
				// package-style directory name.
				name = "com.miui.home";
			}
			break;

		default:
			break;
		}

		return name;
	}
}
