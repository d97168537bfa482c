/*
 * Loads a theme that lives in an installed Android package. It reads the package's title string
 * and first preview image through that package's Resources, maps launcher resource names onto the
 * names theme packages use, and records the chosen theme in the launcher's shared preferences. The
 * constructor picks the package context, and loadTheme sets the resources that loadBitmap reads,
 * so loadTheme must run first. startParsing hands the work to a PreviewLoader on a background
 * HandlerThread. Static helpers recognise theme package names and open the system uninstall
 * screen.
 */
package com.caldalin.thememanager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;

import com.melvedor.iphone5.ios6.R;

import java.util.HashMap;
import java.util.regex.Pattern;

public class ThemeResourceLoader extends ThemeBase {

	/**
	 * Static table shared by every instance. A later putAlias with the same key replaces the
	 * earlier value, and several launcher names share one theme name.
	 */
	private static HashMap aliasMap = new HashMap();
	private Resources resources;
	// The caller's context, whose preferences hold the chosen theme; mContext may become the
	// theme package's.
	private Context mHostContext;

	// Maps launcher resource names to the names used inside theme packages
	static {
		putAlias("workspace_seekpoint_highlight", "indicator_focus");
		putAlias("workspace_seekpoint_normal", "indicator_unfocus");
		putAlias("hotseat_background", "dock_bg");
		putAlias("com_rili_android_client_calendarstartpage", "com_android_apple_calendar_launchactivity");
		putAlias("caldalin_android_calendar_launchactivity", "com_android_apple_calendar_launchactivity");
		putAlias("com_android_calendar_launchactivity", "com_android_apple_calendar_launchactivity");
		putAlias("com_android_calendar_allinoneactivity", "com_android_apple_calendar_launchactivity");
		putAlias("com_android_calculator2_calculator", "com_caldalin_calculator2_calculator");
		putAlias("com_android_mms_ui_conversationlist", "com_caldalin_mms_ui_conversationlist");
		putAlias("com_caldalin_mms_ui_bootactivity", "com_caldalin_mms_ui_conversationlist");
		putAlias("com_youba_weatherforecast_weatherforecastactivity", "com_caldalin_weather_easyweatheractivity");
		putAlias("com_android_contacts_activities_peopleactivity",
				"com_android_contacts_dialtactscontactsentryactivity");
		putAlias("com_android_contacts_activities_dialtactsactivity", "com_android_contacts_dialtactsactivity");
		putAlias("com_android_contacts_contactslistactivity", "com_android_contacts_dialtactscontactsentryactivity");
		putAlias("com_android_gallery3d_app_gallery", "com_android_camera_gallerypicker");
		putAlias("com_android_music_musicbrowseractivity", "com_caldalin_music_musicbrowseractivity");
		putAlias("com_android_vending_assetbrowseractivity", "theme_iphone4_appstore");
		putAlias("com_android_mms_ui_conversationcomposer", "com_caldalin_mms_ui_conversationlist");
		putAlias("com_sec_android_app_videoplayer_activity_maintab", "com_caldalin_music_videolist");
		putAlias("com_autonavi_xmgd_navigator_phone_samsung_gt_i9220_start", "com_baidu_baidumap_baidumap");
		putAlias("com_sec_android_app_clockpackage_clockpackage", "com_caldalin_clock_clock");
	}

	public ThemeResourceLoader(Context context, String url) {
		super(context, url);
		mHostContext = context;
		// When the host app is itself a theme package, mContext stays as ThemeBase set it;
		// otherwise it becomes the theme package's context.
		if (isThemePackage(context.getPackageName()))
			return;
		try {
			mContext = context.createPackageContext(url, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
			return;
		} catch (PackageManager.NameNotFoundException namenotfoundexception) {
			// If the package is not installed, the error is only logged and mContext keeps its
			// earlier value.
			namenotfoundexception.printStackTrace();
		}
	}

	private String resolveAlias(String name) {
		// Returns null for a name with no entry, and resolveName then keeps the name unchanged.
		return (String) aliasMap.get(name);
	}

	private static void putAlias(String name, String alias) {
		aliasMap.put(name, alias);
	}

	@Override
	public Bitmap loadBitmap(String type, String name) {
		Bitmap bitmap = null;
		// The type argument is not read. After the alias step the drawable is looked up by name in
		// the package named by mUrl, so "hotseat_background" is looked up as "dock_bg".
		String resolved = resolveName(name, 1);
		int id = resources.getIdentifier(resolved, "drawable", mUrl);
		// getIdentifier returns 0 when no such drawable exists, which gives null instead of an
		// exception.
		if (id != 0) {
			bitmap = ((BitmapDrawable) resources.getDrawable(id)).getBitmap();
		} else {
			bitmap = null;
		}
		return bitmap;
	}

	public static boolean isThemePackage(String packageName) {
		if ("com.melvedor.iphone5.ios6".equals(packageName)) {
			return true;
		}
		// The pattern is searched for rather than fully matched, so "com.caldalin.theme.blue"
		// counts, and so does any longer name that contains such a run.
		return Pattern.compile("com.caldalin.theme.\\w").matcher(packageName).find();

	}

	/** Opens the system uninstall screen for the given package. **/
	public static void requestUninstall(Context context, String packageString) {
		// startActivity returns at once, so the caller carries on before the user confirms or the
		// package is removed.
		context.startActivity(new Intent("android.intent.action.DELETE", Uri.parse("package:" + packageString)));
		
	}

	@Override
	public void startParsing(BitmapCallback bitmapcallback) {
		callback = bitmapcallback;
		// Each call starts a new thread named "theme_parse". The callback is stored before
		// posting, so it is already set when PreviewLoader runs there.
		HandlerThread handlerthread = new HandlerThread("theme_parse");
		handlerthread.start();
		(new Handler(handlerthread.getLooper())).post(new PreviewLoader(this));
	}

	public String resolveName(String name, int type) {
		if (name == null) {
			return null;
		}
		String alias = null;
		// Only type 1 looks in the alias table; any other type returns the name as given, so
		// resolveName("hotseat_background", 0) is "hotseat_background".
		switch (type) {
		default:
			break;

		case 1:
			alias = resolveAlias(name);
			break;
		}
		return alias != null ? alias : name;
	}

	@Override
	public void apply(String name, boolean clean) {
		// The name and clean arguments are not read; only mUrl decides what is stored.
		android.content.SharedPreferences sharedpreferences = mHostContext.getSharedPreferences(
				"launcher.sharedpreferences", Context.MODE_PRIVATE);
		String themename = sharedpreferences.getString("theme", "com.melvedor.iphone5.ios6");
		// Text up to the first colon is dropped, so "x:com.caldalin.theme.blue" stores
		// "com.caldalin.theme.blue"; with no colon, indexOf gives -1 and the whole string is used.
		// Nothing is written when that value already is the stored theme, and an unset key counts
		// as the built-in package.
		if (mUrl == null || themename.equals(mUrl.substring(mUrl.indexOf(':') + 1)))
			return;
		android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
		editor.putString("theme", mUrl.substring(mUrl.indexOf(':') + 1));
		// commit writes synchronously, before apply returns.
		editor.commit();
	}

	public Bitmap scaleToPreview(Bitmap bitmap) {
		// Null gives null; otherwise a 250 by 450 copy is made without filtering, whatever the
		// source's aspect ratio.
		return bitmap != null ? Bitmap.createScaledBitmap(bitmap, 250, 450, false) : null;
	}

	public Bitmap scaleToFullScreen(Bitmap bitmap) {
		// Same as scaleToPreview, but 360 by 640.
		return bitmap != null ? Bitmap.createScaledBitmap(bitmap, 360, 640, false) : null;
	}

	@Override
	protected void loadTheme() {
		// Any failure here, including a missing "application_name" string, is only logged, and the
		// title and preview list stay as they were.
		try {
			Context pkg = mContext.createPackageContext(mUrl, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
			resources = pkg.getResources();
			// Packages other than the built-in one supply their title as the string
			// "application_name" and their preview as the drawable "preview_icons_0", scaled to
			// preview size.
			if (mUrl == null || !mUrl.equals("com.melvedor.iphone5.ios6")) {
				mTitle = resources.getString(resources.getIdentifier("application_name", "string", mUrl));
				preview = scaleToPreview(loadBitmap("drawable", "preview_icons_0"));
				if (preview != null) {
					previews.add(preview);
				}
			} else {
				// The built-in package takes title and preview from this app's own resources, and
				// its preview is added at its original size.
				mTitle = mContext.getResources().getString(R.string.default_theme);
				preview = ((BitmapDrawable) mContext.getResources().getDrawable(R.drawable.preview_icons_0)).getBitmap();
				if (preview != null) {
					previews.add(preview);
				}
			}
		} catch (PackageManager.NameNotFoundException namenotfoundexception) {
			namenotfoundexception.printStackTrace();
		} catch (Exception exception) {
			exception.printStackTrace();
		}

	}

	@Override
	public boolean isSupported(String type, String name) {
		// Reports every type and name as unsupported.
		return false;
	}
}
