/*
 * Creates the launcher's SQLite database of saved items and fills it with defaults. On first
 * creation onCreate builds the favorites table, then loads two XML resources in turn, the
 * workspace defaults and then the dock defaults. An upgrade drops the table and runs the same
 * creation and seeding again. loadFavorites turns each second-level element into an ItemAttributes
 * and then into one inserted row. It skips an element whose activity PackageManager cannot find,
 * and an element with neither a component nor a uri.
 */
package com.melvedor.iphone5.ios6;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

/**
 * The launcher database (launcher.db, table favorites). A new database is filled with the
 * default workspace and dock; entries whose app is not installed are skipped.
 */
class LauncherProviderHelper extends SQLiteOpenHelper {
	static final String TABLE_FAVORITES = "favorites";

	final Context context;

	LauncherProviderHelper(Context context) {
		// Version 1 of "launcher.db". Raising this number makes SQLiteOpenHelper call onUpgrade,
		// which discards every saved item.
		super(context, "launcher.db", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// appWidgetId and hidden are NOT NULL with defaults, so rows from loadFavorites, which
		// sets neither, get -1 and 0.
		db.execSQL("CREATE TABLE favorites (_id INTEGER PRIMARY KEY, title TEXT, intent TEXT,"
				+ " container INTEGER, screen INTEGER, cellX INTEGER, cellY INTEGER,"
				+ " spanX INTEGER, spanY INTEGER, itemType INTEGER,"
				+ " appWidgetId INTEGER NOT NULL DEFAULT -1, iconType INTEGER, iconPackage TEXT,"
				+ " iconResource TEXT, icon BLOB, uri TEXT, hidden INTEGER NOT NULL DEFAULT 0)");
		loadFavorites(db, R.xml.default_workspace);
		loadFavorites(db, R.xml.default_dock);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// No migration is done: all saved items are lost and replaced by the defaults.
		db.execSQL("DROP TABLE IF EXISTS favorites");
		onCreate(db);
	}

	/**
	 * Reads one defaults file: each element under the root is one item, its attributes named as
	 * in ItemAttributes.
	 */
	private void loadFavorites(SQLiteDatabase db, int resId) {
		final PackageManager packageManager = context.getPackageManager();
		try {
			XmlResourceParser parser = context.getResources().getXml(resId);
			int type;
			while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
				// Depth 1 is the root element, so only its direct children count as items; end
				// tags, text and deeper elements are passed over.
				if (type != XmlPullParser.START_TAG || parser.getDepth() != 2) {
					continue;
				}
				ItemAttributes a = new ItemAttributes(this);
				for (int i = 0; i < parser.getAttributeCount(); i++) {
					a.setAttribute(parser.getAttributeName(i), parser.getAttributeValue(i));
				}
				ContentValues values = new ContentValues();
				// A missing container gives -100, one of the two top-level values ModelLoader
				// accepts. A non-numeric value throws, and the outer catch then abandons the rest
				// of this resource.
				values.put("container", a.container != null ? Long.parseLong(a.container) : -100L);
				values.put("screen", parseInt(a.screen, 0));
				values.put("cellX", parseInt(a.cellX, 0));
				values.put("cellY", parseInt(a.cellY, 0));
				values.put("spanX", parseInt(a.spanX, 1));
				values.put("spanY", parseInt(a.spanY, 1));
				values.put("iconResource", a.icon);
				Intent intent;
				String title = a.title;
				if (a.packageName != null && a.className != null) {
					ComponentName cn = new ComponentName(a.packageName, a.className);
					ActivityInfo info;
					try {
						// The lookup checks that the activity exists and supplies its label.
						// NameNotFoundException skips only this element.
						info = packageManager.getActivityInfo(cn, 0);
					} catch (PackageManager.NameNotFoundException e) {
						Log.w("Launcher.LauncherProvider", "Unable to add favorite: " + cn);
						continue;
					}
					intent = new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					intent.setComponent(cn);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					if (title == null) {
						title = info.loadLabel(packageManager).toString();
					}
					// itemType 0 marks an app with a component and 1 marks a uri shortcut;
					// ModelLoader reads both back as ShortcutInfo.
					values.put("itemType", 0);
				} else if (a.uri != null) {
					// A URISyntaxException here reaches the outer catch, so a bad uri ends this
					// resource's loading; rows already inserted stay.
					intent = Intent.parseUri(a.uri, 0);
					values.put("itemType", 1);
				} else {
					continue;
				}
				// The intent is stored as a URI string, which ModelLoader parses back with
				// Intent.parseUri. For uri items the title stays null unless the element set one.
				values.put("intent", intent.toUri(0));
				values.put("title", title);
				db.insert(TABLE_FAVORITES, null, values);
			}
		} catch (Exception e) {
			// Rows inserted before the failure remain, and onCreate still goes on to the next
			// resource.
			Log.w("Launcher.LauncherProvider", "Got exception parsing favorites.", e);
		}
	}

	private static int parseInt(String value, int fallback) {
		// An absent attribute gives the fallback, so a missing spanX becomes 1. A present but
		// non-numeric value throws NumberFormatException.
		return value != null ? Integer.parseInt(value) : fallback;
	}
}
