/*
 * Performs one load of the launcher model on a worker thread and hands the results to the UI
 * through model.handler. run reads the favorites table into model.mItems and model.folders. It
 * then posts bind tasks in batches of six, followed by the loaded, notify and timing tasks. Next
 * it rebuilds model.allAppsList from the launchable activities and posts bindAppsAdded for those
 * no saved shortcut launches, then the complete and GC tasks. The volatile stopped flag is checked
 * between stages, and tryGetCallbacks lets posted work drop itself once the load is stopped or the
 * callbacks have changed. Model fields are replaced under model.lock.
 */
package com.melvedor.iphone5.ios6;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * One load on the model's worker thread: the saved items are read (a new database first gets the
 * defaults) and bound in chunks, then the installed apps are listed and those on no page, dock or
 * folder are handed to bindAppsAdded.
 */
class ModelLoader implements Runnable {
	final LauncherModel model;
	final Context context;
	/**
	 * When true the thread runs at default priority; otherwise it runs at background priority.
	 */
	final boolean isLaunching;
	/**
	 * Volatile so a stop set from another thread is seen by the row loop in loadWorkspace and by
	 * the checks in run.
	 */
	volatile boolean stopped;

	ModelLoader(LauncherModel model, Context context, boolean isLaunching) {
		this.model = model;
		this.context = context;
		this.isLaunching = isLaunching;
	}

	/** The callbacks to bind to, or null once this load is stopped or the UI has changed. */
	LauncherCallbacks tryGetCallbacks(LauncherCallbacks oldCallbacks) {
		synchronized (model.lock) {
			if (stopped) {
				return null;
			}
			LauncherCallbacks callbacks = model.callbacks != null ? model.callbacks.get() : null;
			// An identity check: results are bound only to the same callbacks object captured at
			// the start of run, and never to a replacement.
			if (callbacks != oldCallbacks || callbacks == null) {
				Log.w("Launcher.Model", "no mCallbacks");
				return null;
			}
			return callbacks;
		}
	}

	@Override
	public void run() {
		Process.setThreadPriority(isLaunching ? Process.THREAD_PRIORITY_DEFAULT : Process.THREAD_PRIORITY_BACKGROUND);
		final long t0 = SystemClock.uptimeMillis();
		// Captured once here; every posted task later compares the current callbacks against this
		// object.
		final LauncherCallbacks callbacks = model.callbacks != null ? model.callbacks.get() : null;
		loadWorkspace();
		if (stopped) {
			return;
		}
		final int N = model.mItems.size();
		// With N = 14 this posts ranges (0, 6), (6, 6) and (12, 2). The handler runs posts in
		// order, so every batch comes before BindLoadedTask.
		for (int i = 0; i < N; i += 6) {
			model.handler.post(new BindRangeTask(this, callbacks, i, Math.min(6, N - i)));
		}
		model.handler.post(new BindLoadedTask(this, callbacks));
		model.handler.post(new BindNotifyTask(this, callbacks));
		model.handler.post(new LoadTimingLogTask(this, t0));

		// Runs after the workspace tasks are posted, so the UI can bind them while the package
		// query runs here.
		final ArrayList<AppInfo> added = loadAllApps();
		if (stopped) {
			return;
		}
		if (!added.isEmpty()) {
			// Checked again on the handler thread, because a stop or a callbacks change may happen
			// after this post.
			model.handler.post(new Runnable() {
				public void run() {
					LauncherCallbacks cb = tryGetCallbacks(callbacks);
					if (cb != null) {
						cb.bindAppsAdded(added);
					}
				}
			});
		}
		model.handler.post(new BindCompleteTask(this, callbacks));
		model.handler.post(new GcTask(this));
	}

	private void loadWorkspace() {
		final ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
		final HashMap<Long, FolderInfo> folders = new HashMap<Long, FolderInfo>();
		final ArrayList<ShortcutInfo> folderItems = new ArrayList<ShortcutInfo>();
		Cursor c = model.dbHelper.getWritableDatabase().query(LauncherProviderHelper.TABLE_FAVORITES, null, null, null,
				null, null, "container, screen, cellY, cellX");
		try {
			// The stop flag is checked on every row, so the loop ends early once stopped; run then
			// returns before posting any binding.
			while (!stopped && c.moveToNext()) {
				ItemInfo item;
				int itemType = c.getInt(c.getColumnIndexOrThrow("itemType"));
				switch (itemType) {
				case 0:
				case 1:
					ShortcutInfo shortcut = new ShortcutInfo();
					try {
						shortcut.intent = Intent.parseUri(c.getString(c.getColumnIndexOrThrow("intent")), 0);
					} catch (URISyntaxException e) {
						Log.w("Launcher.Model", "bad intent of item " + c.getLong(0), e);
						// Column 0 is _id in the created table. A row whose intent cannot be
						// parsed is skipped entirely.
						continue;
					}
					item = shortcut;
					break;
				case 2:
					item = new FolderInfo();
					break;
				case 3:
					LiveFolderInfo liveFolder = new LiveFolderInfo();
					liveFolder.uri = Uri.parse(c.getString(c.getColumnIndexOrThrow("uri")));
					item = liveFolder;
					break;
				// Every itemType other than 0 to 3 is read as an app widget.
				default:
					AppWidgetItemInfo widget = new AppWidgetItemInfo();
					widget.appWidgetId = c.getInt(c.getColumnIndexOrThrow("appWidgetId"));
					item = widget;
					break;
				}
				item.id = c.getLong(c.getColumnIndexOrThrow("_id"));
				item.itemType = itemType;
				item.title = c.getString(c.getColumnIndexOrThrow("title"));
				item.container = c.getLong(c.getColumnIndexOrThrow("container"));
				item.screen = c.getInt(c.getColumnIndexOrThrow("screen"));
				item.cellX = c.getInt(c.getColumnIndexOrThrow("cellX"));
				item.cellY = c.getInt(c.getColumnIndexOrThrow("cellY"));
				item.spanX = c.getInt(c.getColumnIndexOrThrow("spanX"));
				item.spanY = c.getInt(c.getColumnIndexOrThrow("spanY"));
				item.hidden = c.getInt(c.getColumnIndexOrThrow("hidden"));
				// Only -100 and -101 are top-level. In any other container, shortcuts are treated
				// as members of the folder whose _id equals that container, and other item kinds
				// are dropped.
				if (item.container == -100L || item.container == -101L) {
					items.add(item);
					if (item instanceof FolderInfo) {
						folders.put(item.id, (FolderInfo) item);
					}
				} else if (item instanceof ShortcutInfo) {
					folderItems.add((ShortcutInfo) item);
				}
			}
		} finally {
			c.close();
		}
		// Members are attached after the whole cursor is read, so the result does not depend on
		// row order. A member whose folder is missing or not top-level is dropped.
		for (ShortcutInfo item : folderItems) {
			FolderInfo folder = folders.get(item.container);
			if (folder != null) {
				folder.add(item);
			}
		}
		// Both references are swapped under the lock, so readers that hold model.lock see either
		// the old pair or the new one.
		synchronized (model.lock) {
			model.mItems = items;
			model.folders = folders;
		}
	}

	/** Lists every launchable activity; returns those no saved item launches. */
	private ArrayList<AppInfo> loadAllApps() {
		Intent main = new Intent(Intent.ACTION_MAIN, null);
		main.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(main, 0);
		ArrayList<AppInfo> unplaced = new ArrayList<AppInfo>();
		HashSet<ComponentName> placed = new HashSet<ComponentName>();
		// placed collects the component of each shortcut whose intent names one; uri shortcuts
		// without a component exclude nothing.
		for (ItemInfo item : model.getAllItems()) {
			if (item instanceof ShortcutInfo && ((ShortcutInfo) item).intent.getComponent() != null) {
				placed.add(((ShortcutInfo) item).intent.getComponent());
			}
		}
		// The rebuild holds the same lock SearchLayout takes while it scans allAppsList.data.
		synchronized (model.lock) {
			model.allAppsList.clear();
			for (ResolveInfo info : apps) {
				AppInfo app = new AppInfo(info, model.iconCache);
				model.allAppsList.add(app);
				if (!placed.contains(app.componentName)) {
					unplaced.add(app);
				}
			}
			model.allAppsList.added.clear();
		}
		return unplaced;
	}
}
