package com.melvedor.iphone5.ios6;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * The launcher's data: the saved items (pages, dock, folders) and the installed apps. Loading and
 * package changes run on the worker thread; binds are posted to the main thread (handler). It is
 * also the receiver of the package broadcasts.
 */
class LauncherModel extends BroadcastReceiver {
	/**
	 * Guards mItems, folders, callbacks, loader and allAppsList. The worker thread and the search
	 * thread take it too.
	 */
	final Object lock = new Object();
	final LauncherApplication app;
	final IconCache iconCache;
	final AllAppsList allAppsList;
	final LauncherProviderHelper dbHelper;
	final Handler handler = new Handler(Looper.getMainLooper());
	final Handler worker;
	/**
	 * Held weakly so the model, which lives as long as the application, does not keep the UI
	 * alive. A null get() means there is nothing to bind to.
	 */
	WeakReference<LauncherCallbacks> callbacks;

	/** Desktop and dock items, folders among them, in load order. */
	ArrayList<ItemInfo> mItems = new ArrayList<ItemInfo>();
	HashMap<Long, FolderInfo> folders = new HashMap<Long, FolderInfo>();

	private ModelLoader loader;

	LauncherModel(LauncherApplication app, IconCache iconCache) {
		this.app = app;
		this.iconCache = iconCache;
		allAppsList = new AllAppsList(iconCache);
		dbHelper = new LauncherProviderHelper(app);
		// Loads and AllAppsUpdateTasks share this one thread, so they run one at a time in the
		// order they were posted.
		HandlerThread thread = new HandlerThread("launcher-loader");
		thread.start();
		worker = new Handler(thread.getLooper());
	}

	void initialize(LauncherCallbacks cb) {
		synchronized (lock) {
			callbacks = new WeakReference<LauncherCallbacks>(cb);
		}
	}

	void startLoader(Context ctx, boolean isLaunching) {
		synchronized (lock) {
			// The old load sees stopped at its next check and drops its remaining work. The new
			// load runs after it on the same thread.
			if (loader != null) {
				loader.stopped = true;
			}
			loader = new ModelLoader(this, ctx, isLaunching);
			worker.post(loader);
		}
	}

	void stopLoader() {
		synchronized (lock) {
			if (loader != null) {
				loader.stopped = true;
			}
		}
	}

	/** Every loaded item: pages, dock, folders and their contents, hidden ones too. */
	Collection<ItemInfo> getAllItems() {
		synchronized (lock) {
			// Returns a copy, so callers can iterate it outside the lock.
			ArrayList<ItemInfo> all = new ArrayList<ItemInfo>(mItems);
			for (FolderInfo folder : folders.values()) {
				all.addAll(folder.contents);
			}
			return all;
		}
	}

	/** Saves the item: a new one (id < 0) is inserted and gets its row id. */
	void updateItem(ItemInfo item) {
		ContentValues values = new ContentValues();
		// A null title is stored as SQL NULL.
		values.put("title", item.title != null ? item.title.toString() : null);
		values.put("container", item.container);
		values.put("screen", item.screen);
		values.put("cellX", item.cellX);
		values.put("cellY", item.cellY);
		values.put("spanX", item.spanX);
		values.put("spanY", item.spanY);
		values.put("itemType", item.itemType);
		values.put("hidden", item.hidden);
		if (item instanceof ShortcutInfo) {
			values.put("intent", ((ShortcutInfo) item).intent.toUri(0));
		} else if (item instanceof LiveFolderInfo) {
			values.put("uri", ((LiveFolderInfo) item).uri.toString());
		} else if (item instanceof AppWidgetItemInfo) {
			values.put("appWidgetId", ((AppWidgetItemInfo) item).appWidgetId);
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		synchronized (lock) {
			// insert returns -1 on failure, which leaves the id negative, so the next save tries
			// to insert again.
			if (item.id < 0) {
				item.id = db.insert(LauncherProviderHelper.TABLE_FAVORITES, null, values);
			} else {
				db.update(LauncherProviderHelper.TABLE_FAVORITES, values, "_id=?",
						new String[] { String.valueOf(item.id) });
			}
			// Only containers -100 and -101 are listed in mItems. Any other container means the
			// item sits in a folder, so it is taken off the top-level list.
			if (item.container == -100L || item.container == -101L) {
				if (!mItems.contains(item)) {
					mItems.add(item);
				}
			} else {
				mItems.remove(item);
			}
			if (item instanceof FolderInfo) {
				// Put after the insert, so a new folder is keyed by its new row id.
				folders.put(item.id, (FolderInfo) item);
			}
		}
	}

	/** Saves the view's item with the cell position and span of its layout params. */
	void updateItem(View v) {
		ItemInfo item = (ItemInfo) v.getTag();
		CellLayoutParams lp = (CellLayoutParams) v.getLayoutParams();
		item.cellX = lp.cellX;
		item.cellY = lp.cellY;
		item.spanX = lp.spanX;
		item.spanY = lp.spanY;
		updateItem(item);
	}

	/** Deletes the item's row; a folder's contents go with it. */
	static void deleteItemFromDatabase(Context c, ItemInfo item) {
		// Static so that callers holding only a Context can delete. The model is taken from the
		// application.
		LauncherModel model = ((LauncherApplication) c.getApplicationContext()).getModel();
		SQLiteDatabase db = model.dbHelper.getWritableDatabase();
		String[] args = new String[] { String.valueOf(item.id) };
		synchronized (model.lock) {
			db.delete(LauncherProviderHelper.TABLE_FAVORITES, "_id=?", args);
			model.mItems.remove(item);
			if (item instanceof FolderInfo) {
				// Rows inside the folder have its id as their container, so they are deleted in
				// the same locked step.
				db.delete(LauncherProviderHelper.TABLE_FAVORITES, "container=?", args);
				model.folders.remove(item.id);
			}
		}
	}

	/**
	 * Package broadcasts: added 1, changed (or added as a replacement) 2, removed 3, external
	 * apps unavailable 4; each runs as an AllAppsUpdateTask on the worker thread.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		String[] packages = null;
		int op = 0;
		if (Intent.ACTION_PACKAGE_CHANGED.equals(action) || Intent.ACTION_PACKAGE_REMOVED.equals(action)
				|| Intent.ACTION_PACKAGE_ADDED.equals(action)) {
			// The package name is the scheme-specific part, so "package:com.example.app" gives
			// "com.example.app".
			packages = new String[] { intent.getData().getSchemeSpecificPart() };
			boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
			if (Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
				op = 2;
			} else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
				// A replaced package comes back with PACKAGE_ADDED, handled as an update.
				op = replacing ? 0 : 3;
			} else {
				// An add that replaces an existing package is handled as a change (2).
				op = replacing ? 2 : 1;
			}
		} else if (Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(action)) {
			packages = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
			op = 1;
		} else if (Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE.equals(action)) {
			packages = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
			op = 4;
		}
		// op stays 0 for the removal half of a replacement and for any other action, so nothing is
		// posted.
		if (op != 0) {
			worker.post(new AllAppsUpdateTask(this, op, packages));
		}
	}
}
