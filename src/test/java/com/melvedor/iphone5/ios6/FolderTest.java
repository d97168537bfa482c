/*
 * Robolectric tests of folders, the ConfigApp shortcut editor and hidden apps, driven by touches
 * sent to the Launcher's drag layer and checked against the favorites table. setUp installs four
 * launchable apps, builds the Launcher and runs its loopers so that the model places the apps on
 * the workspace. The helpers turn views into screen points, perform long-press drags, read single
 * columns by item id and find items and the folder icon on the pages. The fields hold the launcher
 * under test and its page, and a test reassigns them after building a new Launcher.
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
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** Folders, the shortcut editor ConfigApp and hidden apps, through the Launcher. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FolderTest {
	LauncherApplication app;
	ActivityController<Launcher> controller;
	Launcher launcher;
	/**
	 * Workspace child 1, the page the installed apps land on.
	 */
	CellLayout page;

	@Before
	public void setUp() {
		app = (LauncherApplication) RuntimeEnvironment.getApplication();
		// Four apps are enough to fill a folder with three items and still keep one on the page.
		for (int i = 0; i < 4; i++) {
			Device.install(new ComponentName("com.example.app" + i, "com.example.app" + i + ".Main"), "App" + i);
		}
		controller = Robolectric.buildActivity(Launcher.class).setup();
		launcher = controller.get();
		idle();
		// The page is read only after idle, once the model has bound the apps.
		page = (CellLayout) launcher.workspace.getChildAt(1);
	}

	void idle() {
		Device.idle();
		// Running the main looper one more second lets delayed posts, such as animation ends, run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	int[] point(View at) {
		int[] xy = new int[2];
		at.getLocationOnScreen(xy);
		// The point is horizontally centred, but no more than 20 px below the view's top. A 100 px
		// view gives top + 20; a 30 px view gives top + 15.
		return new int[] { xy[0] + at.getWidth() / 2, xy[1] + Math.min(at.getHeight() / 2, 20) };
	}

	void touch(int action, int[] xy) {
		long now = SystemClock.uptimeMillis();
		// Down and event time are the same for each event; the event is recycled once it has been
		// dispatched.
		MotionEvent ev = MotionEvent.obtain(now, now, action, xy[0], xy[1], 0);
		launcher.getDragLayer().dispatchTouchEvent(ev);
		ev.recycle();
	}

	/**
	 * A long-press on from, moves over its own page (the drag layer takes over the touch at the
	 * first), then over each of to, and the release on the last.
	 */
	void drag(View from, View... to) {
		// With no targets the release happens at the start point, since end begins as start.
		int[] start = point(from), end = start;
		int[][] path = new int[to.length][];
		for (int i = 0; i < to.length; i++) {
			path[i] = end = point(to[i]);
		}
		touch(MotionEvent.ACTION_DOWN, start);
		// The long click starts the drag between the down and the first moves.
		from.performLongClick();
		touch(MotionEvent.ACTION_MOVE, start);
		touch(MotionEvent.ACTION_MOVE, start);
		for (int[] xy : path) {
			touch(MotionEvent.ACTION_MOVE, xy);
		}
		touch(MotionEvent.ACTION_UP, end);
		idle();
	}

	String column(ItemInfo item, String column) {
		// The id is bound as a parameter; the column name is pasted in, so it must be a real
		// column. A missing row gives null, which the tests use to prove a row was deleted.
		Cursor c = app.getModel().dbHelper.getReadableDatabase().rawQuery(
				"SELECT " + column + " FROM favorites WHERE _id=?", new String[] { String.valueOf(item.id) });
		String value = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return value;
	}

	boolean onPages(ItemInfo item) {
		// Page 0 is skipped, as in setUp. Views are matched by identity of their tag.
		for (int i = 1; i < launcher.workspace.getChildCount(); i++) {
			CellLayout layout = (CellLayout) launcher.workspace.getChildAt(i);
			for (int j = 0; j < layout.getChildCount(); j++) {
				if (layout.getChildAt(j).getTag() == item) {
					return true;
				}
			}
		}
		return false;
	}

	AppIcon folderIcon() {
		for (int i = 0; i < page.getChildCount(); i++) {
			// Returns the first view tagged with a FolderInfo, or null when no folder is left on
			// the page.
			if (page.getChildAt(i).getTag() instanceof FolderInfo) {
				return (AppIcon) page.getChildAt(i);
			}
		}
		return null;
	}

	FolderInfo makeFolder() {
		View a = page.getChildAt(0), b = page.getChildAt(1);
		ItemInfo ia = (ItemInfo) a.getTag(), ib = (ItemInfo) b.getTag();
		// Dropping one app onto another makes a folder. Both rows must then point at the folder's
		// id, and the folder row has itemType 2.
		drag(a, b);
		FolderInfo folder = (FolderInfo) folderIcon().getTag();
		assertTrue(folder.contents.contains(ia) && folder.contents.contains(ib));
		assertEquals(String.valueOf(folder.id), column(ia, "container"));
		assertEquals(String.valueOf(folder.id), column(ib, "container"));
		assertEquals("2", column(folder, "itemType"));
		return folder;
	}

	Folder open(FolderInfo folder) {
		folderIcon().performClick();
		idle();
		Folder open = launcher.getOpenFolder();
		assertEquals(Folder.STATE_OPEN, open.getState());
		return open;
	}

	@Test
	public void folderIsMadeFilledOpenedRenamedAndClosed() {
		FolderInfo folder = makeFolder();
		View c = page.getChildAt(0);
		// After the first two apps left the page, the third app is child 0.
		drag(c, folderIcon());
		assertEquals(3, folder.contents.size());
		assertEquals(String.valueOf(folder.id), column((ItemInfo) c.getTag(), "container"));
		// -1 shows the view has left the page.
		assertEquals(-1, page.indexOfChild(c));

		// A shortcut (type 1) shows in the folder too, and every item gets its own cell.
		((ShortcutInfo) c.getTag()).itemType = 1;
		Folder open = open(folder);
		CellLayout content = (CellLayout) open.folderContent.getChildAt(0);
		assertEquals(3, content.getChildCount());
		// Each cell is stored as "x,y", so three distinct strings mean no two items share a cell.
		java.util.HashSet<String> cells = new java.util.HashSet<String>();
		for (int i = 0; i < 3; i++) {
			CellLayoutParams lp = (CellLayoutParams) content.getChildAt(i).getLayoutParams();
			cells.add(lp.cellX + "," + lp.cellY);
		}
		assertEquals(3, cells.size());

		open.label.performClick();
		assertEquals(View.VISIBLE, open.editContainer.getVisibility());
		open.editLabel.setText("Games");
		// The Done action closes the editor and saves the title to both the row and the folder
		// icon.
		open.editLabel.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(View.GONE, open.editContainer.getVisibility());
		assertEquals("Games", column(folder, "title"));
		assertEquals("Games", folderIcon().getIconView().getText().toString());

		touch(MotionEvent.ACTION_DOWN, point(open.bottomPreview));
		touch(MotionEvent.ACTION_UP, point(open.bottomPreview));
		idle();
		assertNull(launcher.getOpenFolder());
		// Closing the folder must keep its row.
		assertNotNull(column(folder, "_id"));

		// A restart brings the folder back from the database as it was left.
		launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		idle();
		page = (CellLayout) launcher.workspace.getChildAt(1);
		FolderInfo loaded = (FolderInfo) folderIcon().getTag();
		assertEquals("Games", loaded.title.toString());
		assertEquals(3, loaded.contents.size());
	}

	@Test
	public void draggingItemsOutTakesThemOutAndAnEmptiedFolderGoes() {
		FolderInfo folder = makeFolder();
		// left is the number of items that stay in the folder after each drag: 1, then 0.
		for (int left = 1; left >= 0; left--) {
			Folder open = open(folder);
			View item = ((CellLayout) open.folderContent.getChildAt(0)).getChildAt(0);
			// The last one goes over the page into the dock.
			ViewGroup to = left == 1 ? launcher.workspace : launcher.dock;
			// The first item is dropped over the label onto the workspace (container -100). The
			// last one passes the label and is dropped on the dock (container -101).
			drag(item, left == 1 ? new View[] { open.label } : new View[] { open.label, launcher.dock });
			assertNull(launcher.getOpenFolder());
			assertEquals(left, folder.contents.size());
			assertEquals(left == 1 ? "-100" : "-101", column((ItemInfo) item.getTag(), "container"));
			assertTrue(item.getParent() instanceof CellLayout && item.getParent().getParent() == to);
		}
		assertNull(folderIcon());
		// The emptied folder loses both its icon and its row.
		assertNull(column(folder, "_id"));
	}

	ConfigApp editFirstApp() {
		View icon = page.getChildAt(0);
		touch(MotionEvent.ACTION_DOWN, point(icon));
		// A long press released without moving starts no drag; the click after it opens ConfigApp
		// for that icon.
		icon.performLongClick();
		touch(MotionEvent.ACTION_UP, point(icon));
		idle();
		icon.performClick();
		Intent intent = shadowOf(launcher).getNextStartedActivity();
		assertEquals(ConfigApp.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ConfigApp.class, intent).setup().get();
	}

	@Test
	public void configAppClearsSavesRestoresAndShowsDetails() {
		ConfigApp config = editFirstApp();
		ShortcutInfo item = launcher.getSelectedItem();
		EditText title = ConfigApp.getTitleField(config);
		String own = item.title.toString();
		assertEquals(own, title.getText().toString());

		config.findViewById(R.id.clear_button).performClick();
		// The clear button empties the title field.
		assertEquals("", title.getText().toString());
		title.setText("Mail");
		config.findViewById(R.id.ok).performClick();
		assertTrue(config.isFinishing());
		assertEquals("Mail", column(item, "title"));

		config = editFirstApp();
		config.findViewById(R.id.default_settings).performClick();
		// Default settings restores the app's own title both on screen and in the row.
		assertEquals(own, ConfigApp.getTitleField(config).getText().toString());
		assertEquals(own, column(item, "title"));

		config.findViewById(R.id.info).performClick();
		Intent details = shadowOf(config).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
		// The details intent names the app's package as a package: URI.
		assertEquals("package:" + item.intent.getComponent().getPackageName(), details.getDataString());
	}

	@Test
	public void hiddenAppIsListedAndUnhiddenBackHome() {
		ConfigApp config = editFirstApp();
		ShortcutInfo item = launcher.getSelectedItem();
		config.findViewById(R.id.hide).performClick();
		assertEquals("1", column(item, "hidden"));
		// A hidden app leaves every page but keeps its row, with hidden set to 1.
		assertFalse(onPages(item));

		launcher.onClick(launcher.findViewById(R.id.menu_hide_apps));
		Intent intent = shadowOf(launcher).getNextStartedActivity();
		ActivityController<HideApps> hide = Robolectric.buildActivity(HideApps.class, intent).setup();
		GridView grid = (GridView) hide.get().findViewById(R.id.hideapps);
		assertEquals(1, grid.getAdapter().getCount());
		View notify = hide.get().findViewById(R.id.notify);
		assertEquals(View.VISIBLE, notify.getVisibility());
		// The notice disappears once 11 s of looper time have passed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertEquals(View.GONE, notify.getVisibility());

		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals(item.title, ((TextView) ((AppIcon) cell).getIconView()).getText());
		// A long press in the hidden list unhides the app: it leaves the list and hidden returns
		// to 0.
		cell.performLongClick();
		assertEquals(0, grid.getAdapter().getCount());
		assertEquals("0", column(item, "hidden"));
		hide.get().findViewById(R.id.backbutton).performClick();
		assertTrue(hide.get().isFinishing());

		// The pause and resume bring the unhidden app back onto a page.
		controller.pause().resume();
		idle();
		assertTrue(onPages(item));
	}
}
