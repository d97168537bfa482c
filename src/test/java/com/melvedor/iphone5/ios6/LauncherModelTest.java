/*
 * Drives LauncherModel under Robolectric with three installed components and a Recorder in place
 * of the launcher's callbacks, then checks what the model binds and what it writes to the
 * favorites table. Before each test, setUp installs Settings, the dialer and Notes, then hands the
 * model a fresh Recorder through initialize. load() starts the loader and idles until its work has
 * run, so assertions made after it see every bind call. A restart is mimicked by installing a new
 * Recorder and loading again. rows() counts favorites rows through the model's database helper, so
 * the stored rows can be compared with what was bound.
 */
package com.melvedor.iphone5.ios6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherModelTest {
	/**
	 * Settings and the phone are among the defaults written on first start. NOTES is not, so it
	 * arrives as an unplaced app through bindAppsAdded.
	 */
	static final ComponentName SETTINGS = new ComponentName("com.android.settings", "com.android.settings.Settings");
	static final ComponentName PHONE = new ComponentName("com.android.contacts", "com.android.contacts.DialtactsActivity");
	static final ComponentName NOTES = new ComponentName("com.example.notes", "com.example.notes.Notes");

	/** Records what the model binds, in order. */
	static class Recorder implements LauncherCallbacks {
		final ArrayList<String> calls = new ArrayList<String>();
		final ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
		final ArrayList<AppInfo> added = new ArrayList<AppInfo>();
		ArrayList<AppInfo> updated, removed;

		public void bindItems(ArrayList<ItemInfo> list, int start, int end) {
			calls.add("items");
			// Only the [start, end) slice is copied, so a loader binding in several batches still
			// leaves each bound item in items exactly once.
			items.addAll(list.subList(start, end));
		}
		public void bindFolders(HashMap<Long, FolderInfo> folders) { calls.add("folders"); }
		public void bindNotify() { calls.add("notify"); }
		public void bindComplete() { calls.add("complete"); }
		public void bindAppsAdded(ArrayList<AppInfo> apps) { calls.add("added"); added.addAll(apps); }
		public void bindAppsUpdated(ArrayList<AppInfo> apps) { calls.add("updated"); updated = apps; }
		public void bindAppsRemoved(ArrayList<AppInfo> apps) { calls.add("removed"); removed = apps; }
	}

	LauncherApplication app;
	LauncherModel model;
	/**
	 * Tests replace this field and call initialize again, so the next load reports to an empty
	 * recorder.
	 */
	Recorder recorder = new Recorder();

	@Before
	public void setUp() {
		app = (LauncherApplication) RuntimeEnvironment.getApplication();
		model = app.getModel();
		// All three are installed before the first load. Nothing is loaded until a test calls
		// load().
		install(SETTINGS);
		install(PHONE);
		install(NOTES);
		model.initialize(recorder);
	}

	void install(ComponentName cn) {
		Device.install(cn, cn.getPackageName());
	}

	void idle() {
		Device.idle();
	}

	void load() {
		model.startLoader(app, true);
		idle();
	}

	/**
	 * Matches by component, reading the intent from AppInfo for app-list entries and from
	 * ShortcutInfo otherwise. The list passed in must therefore hold only those two kinds. Returns
	 * the first match, or null.
	 */
	ItemInfo find(ArrayList<? extends ItemInfo> items, ComponentName cn) {
		for (ItemInfo item : items) {
			Intent intent = item instanceof AppInfo ? ((AppInfo) item).intent : ((ShortcutInfo) item).intent;
			if (cn.equals(intent.getComponent())) {
				return item;
			}
		}
		return null;
	}

	int rows() {
		// COUNT(*) counts every row in favorites whatever its container, so folder contents and
		// hidden items are included.
		Cursor c = model.dbHelper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM favorites", null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	@Test
	public void firstStartLoadsInstalledDefaultsThenUnplacedApps() {
		load();
		// Of the defaults only the installed ones are written: Settings on page 1, the phone in the dock.
		assertEquals(2, rows());
		ItemInfo settings = find(recorder.items, SETTINGS);
		// -100 is the container paired with a workspace page and -101 the one paired with the
		// dock, as the asserts and the comment above show.
		assertEquals(-100L, settings.container);
		assertEquals(1, settings.screen);
		assertEquals(-101L, find(recorder.items, PHONE).container);
		assertNotNull(find(recorder.added, NOTES));
		assertNull(find(recorder.added, SETTINGS));
		// With n calls, the sequence must end folders at n-4, notify at n-3, added at n-2 and
		// complete at n-1. For example, one items batch gives [items, folders, notify, added,
		// complete].
		assertEquals(recorder.calls.size() - 4, recorder.calls.indexOf("folders"));
		assertEquals("items", recorder.calls.get(0));
		assertEquals("notify", recorder.calls.get(recorder.calls.size() - 3));
		assertEquals("added", recorder.calls.get(recorder.calls.size() - 2));
		assertEquals("complete", recorder.calls.get(recorder.calls.size() - 1));
		// At least three, because all three installed components must appear in the app list,
		// whatever else the environment reports.
		assertTrue(model.allAppsList.data.size() >= 3);

		// The launcher places the new apps; the next start binds the same rows and adds nothing.
		for (AppInfo info : recorder.added) {
			// Each unplaced app becomes a shortcut on workspace page 1. updateItem must give it a
			// positive row id, so it is stored as a new row.
			ShortcutInfo shortcut = info.createShortcutInfo();
			shortcut.container = -100L;
			shortcut.screen = 1;
			model.updateItem(shortcut);
			assertTrue(shortcut.id > 0);
		}
		int saved = rows();
		// A fresh recorder plus initialize mimics a restart. Every app is now placed, so the
		// reload must bind exactly the saved rows and call bindAppsAdded not at all.
		recorder = new Recorder();
		model.initialize(recorder);
		load();
		assertEquals(saved, rows());
		assertEquals(saved, recorder.items.size());
		assertFalse(recorder.calls.contains("added"));
	}

	@Test
	public void updateItemKeepsRowsAndItemsInStep() {
		load();
		ShortcutInfo settings = (ShortcutInfo) find(recorder.items, SETTINGS);
		// The folder is saved first so that it has an id, which Settings then uses as its
		// container.
		FolderInfo folder = new FolderInfo();
		folder.container = -100L;
		model.updateItem(folder);
		settings.container = folder.id;
		folder.add(settings);
		// hidden is set before the same updateItem call that stores the move, so the reload sees
		// both changes.
		settings.hidden = 1;
		model.updateItem(settings);
		recorder = new Recorder();
		model.initialize(recorder);
		load();
		// The hidden app stays in its folder, counts as placed and is not on a page.
		assertEquals(1, model.folders.get(folder.id).contents.get(0).hidden);
		assertNull(find(recorder.added, SETTINGS));
		for (ItemInfo item : model.mItems) {
			assertFalse(item instanceof ShortcutInfo && SETTINGS.equals(((ShortcutInfo) item).intent.getComponent()));
		}
		// Settings is no longer in mItems, yet getAllItems must still list it through the folder's
		// contents.
		assertTrue(model.getAllItems().contains(model.folders.get(folder.id).contents.get(0)));

		// Deleting the folder also deletes the rows of its contents.
		int before = rows();
		LauncherModel.deleteItemFromDatabase(app, model.folders.get(folder.id));
		// before - 2 is one row for the folder plus one for Settings, its only content.
		assertEquals(before - 2, rows());
		assertNull(model.folders.get(folder.id));
	}

	@Test
	public void packageBroadcastsAddUpdateAndRemoveApps() {
		load();
		ComponentName maps = new ComponentName("com.example.maps", "com.example.maps.Main");
		install(maps);
		// The package name travels as the package: part of the data URI. idle() lets the
		// broadcast's work and callbacks finish before the asserts.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.maps")));
		idle();
		// added must be the newest call, so an install after loading reaches the launcher through
		// bindAppsAdded.
		assertEquals("added", recorder.calls.get(recorder.calls.size() - 1));
		assertNotNull(find(recorder.added, maps));

		// An update brings the app's new label (and its icon) to the app list.
		Device.install(maps, "Atlas");
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_CHANGED, Uri.parse("package:com.example.maps")));
		idle();
		assertEquals("Atlas", find(recorder.updated, maps).title.toString());
		assertNotNull(((AppInfo) find(recorder.updated, maps)).iconBitmap);

		// A removal that is part of a replacement changes nothing.
		shadowOf(app.getPackageManager()).removePackage("com.example.maps");
		// EXTRA_REPLACING true marks the removal as part of an upgrade, so removed must stay null.
		// The same broadcast without the extra then removes the app from the callbacks and from
		// allAppsList.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.maps"))
				.putExtra(Intent.EXTRA_REPLACING, true));
		idle();
		assertNull(recorder.removed);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.maps")));
		idle();
		assertNotNull(find(recorder.removed, maps));
		assertNull(find(model.allAppsList.data, maps));
	}

	@Test
	public void themeIconsAndCalendarDateRedraw() {
		load();
		// The icon is resolved from the Settings shortcut's intent, and only its centre pixel is
		// compared with the theme colour.
		Bitmap icon = app.getIconCache().resolveIntentIcon(((ShortcutInfo) find(recorder.items, SETTINGS)).intent);
		// The built-in theme's drawable for com.android.settings.Settings is solid 8E8E93.
		assertEquals(0xFF8E8E93, icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
		Bitmap calendar = IconRenderer.createIcon(app, "com.android.calendar.AllInOneActivity", null);
		// text turns true as soon as any pixel is opaque pure white or pure black, which the test
		// takes as drawn date text.
		boolean text = false;
		for (int x = 0; x < calendar.getWidth(); x++) {
			for (int y = 0; y < calendar.getHeight(); y++) {
				int p = calendar.getPixel(x, y);
				text |= p == 0xFFFFFFFF || p == 0xFF000000;
			}
		}
		assertTrue(text);

		// A date change re-renders every icon: the cache is flushed and all apps are rebound.
		app.getThemeHelper().day = "0";
		app.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
		idle();
		assertEquals(model.allAppsList.data.size(), recorder.updated.size());
		// Cleared so that the following TIME_TICK can be shown to produce no update bind at all.
		recorder.updated = null;
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		idle();
		assertNull(recorder.updated);
	}

	@Test
	public void removedPackageLeavesFolderAndDatabase() {
		// The folder sits on page 1 at cell (3,3) and is saved before any launcher exists. Notes
		// is then saved straight into it.
		FolderInfo folder = new FolderInfo();
		folder.container = -100L;
		folder.screen = 1;
		folder.cellX = folder.cellY = 3;
		model.updateItem(folder);
		ShortcutInfo notes = new ShortcutInfo();
		notes.intent = new Intent(Intent.ACTION_MAIN).setComponent(NOTES);
		notes.title = "Notes";
		notes.container = folder.id;
		model.updateItem(notes);
		// Starting a Launcher activity takes the place of an explicit load(). The folder read back
		// must hold the single Notes shortcut.
		Robolectric.buildActivity(Launcher.class).setup();
		idle();
		FolderInfo loaded = model.folders.get(folder.id);
		assertEquals(1, loaded.contents.size());
		int before = rows();

		// removePackage makes the package manager forget Notes before the removal broadcast is
		// handled.
		shadowOf(app.getPackageManager()).removePackage("com.example.notes");
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.notes")));
		idle();
		// The app's entry leaves the folder and its row goes; the folder itself stays.
		assertEquals(0, loaded.contents.size());
		// before - 1 means only the Notes row goes and the folder's row remains.
		assertEquals(before - 1, rows());
		assertTrue(model.getAllItems().contains(loaded));
	}

}
