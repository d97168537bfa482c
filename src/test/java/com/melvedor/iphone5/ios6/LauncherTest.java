/*
 * Runs the full Launcher activity under Robolectric with six installed apps and checks the home
 * screen: page layout, taps, swipes, edit mode, package broadcasts, drag and drop, the delete
 * badge, the menu panel and cell placement. setUp installs the apps and starts one launcher.
 * start() can build another over the same database to mimic a restart. Positions are checked on
 * screen through each view's CellLayoutParams and in storage through row(), which reads container,
 * screen, cellX and cellY from favorites. touch() advances the main looper 20 ms after each event,
 * so delayed main-thread work moves on between gesture steps.
 */
package com.melvedor.iphone5.ios6;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherTest {
	LauncherApplication app;
	Launcher launcher;

	@Before
	public void setUp() {
		app = (LauncherApplication) RuntimeEnvironment.getApplication();
		// The tests below rely on page 1 holding seven icons once these six apps are loaded.
		for (int i = 0; i < 6; i++) {
			install(new ComponentName("com.example.app" + i, "com.example.app" + i + ".Main"));
		}
		launcher = start();
	}

	void install(ComponentName cn) {
		Device.install(cn, cn.getPackageName());
	}

	Launcher start() {
		// setup() takes the activity through create and resume. idle() then lets loading and
		// binding finish before the Launcher is returned.
		Launcher l = Robolectric.buildActivity(Launcher.class).setup().visible().get();
		idle();
		return l;
	}

	void idle() {
		Device.idle();
	}

	CellLayout page(Launcher l, int i) {
		return (CellLayout) l.workspace.getChildAt(i);
	}

	// container, screen, cellX, cellY of the item's row
	int[] row(ItemInfo item) {
		Cursor c = app.getModel().dbHelper.getReadableDatabase().rawQuery(
				"SELECT container, screen, cellX, cellY FROM favorites WHERE _id = ?", new String[] { String.valueOf(item.id) });
		// Fails the test outright if the item has no row.
		assertTrue(c.moveToFirst());
		int[] r = { c.getInt(0), c.getInt(1), c.getInt(2), c.getInt(3) };
		c.close();
		return r;
	}

	String cells(CellLayout layout) {
		// Builds a string such as "Alpha@0,0 Beta@1,0 " in child order, so two launchers' layouts
		// can be compared with one equals.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < layout.getChildCount(); i++) {
			CellLayoutParams lp = (CellLayoutParams) layout.getChildAt(i).getLayoutParams();
			sb.append(((ItemInfo) layout.getChildAt(i).getTag()).title).append('@').append(lp.cellX).append(',').append(lp.cellY).append(' ');
		}
		return sb.toString();
	}

	void touch(View v, int action, int x, int y) {
		// Down time and event time are both now, and metaState is 0.
		MotionEvent ev = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
		v.dispatchTouchEvent(ev);
		ev.recycle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	@Test
	public void homeShowsSearchPageAppPagesAndDockAndKeepsThemOnRestart() {
		// Page 0 is the search page, so the first app page is index 1 and the launcher opens on
		// it.
		assertTrue(launcher.workspace.getChildAt(0) instanceof SearchLayout);
		assertEquals(1, launcher.workspace.getCurrentScreen());
		CellLayout first = page(launcher, 1);
		assertEquals(7, first.getChildCount());
		String layout = cells(first);
		for (int i = 0; i < first.getChildCount(); i++) {
			ItemInfo item = (ItemInfo) first.getChildAt(i).getTag();
			CellLayoutParams lp = (CellLayoutParams) first.getChildAt(i).getLayoutParams();
			// Each icon's stored row must match its on-screen cell, on container -100 and screen
			// 1.
			assertArrayEquals(new int[] { -100, 1, lp.cellX, lp.cellY }, row(item));
		}

		// A second launcher over the same database must lay out page 1 identically.
		Launcher second = start();
		assertEquals(layout, cells(page(second, 1)));
	}

	@Test
	public void tapStartsTheItemsIntent() {
		View icon = page(launcher, 1).getChildAt(0);
		// Clicking the icon view must start an activity for exactly the component in its
		// shortcut's intent.
		icon.performClick();
		Intent started = shadowOf(launcher).getNextStartedActivity();
		assertEquals(((ShortcutInfo) icon.getTag()).intent.getComponent(), started.getComponent());
	}

	@Test
	public void swipeSnapsToTheNeighbourPage() {
		DesktopWorkspace ws = (DesktopWorkspace) launcher.workspace;
		// A rightward drag from x=100 to 220 must land on page 0. The looper is advanced a second
		// and computeScroll is called by hand so the snap has settled before the screen index and
		// scrollX are read.
		touch(ws, MotionEvent.ACTION_DOWN, 100, 200);
		for (int x = 110; x <= 200; x += 30) {
			touch(ws, MotionEvent.ACTION_MOVE, x, 200);
		}
		touch(ws, MotionEvent.ACTION_UP, 220, 200);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ws.computeScroll();
		ws.computeScroll();
		assertEquals(0, ws.getCurrentScreen());
		// Page i sits at scrollX i * width: 0 for page 0 here, and one workspace width for page 1
		// after the leftward swipe back.
		assertEquals(0, ws.getScrollX());

		touch(ws, MotionEvent.ACTION_DOWN, 220, 200);
		for (int x = 210; x >= 120; x -= 30) {
			touch(ws, MotionEvent.ACTION_MOVE, x, 200);
		}
		touch(ws, MotionEvent.ACTION_UP, 100, 200);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ws.computeScroll();
		ws.computeScroll();
		assertEquals(1, ws.getCurrentScreen());
		assertEquals(ws.getWidth(), ws.getScrollX());
	}

	@Test
	public void leavingEditModeDropsAnEmptyPageBeforeTheShownOneAndKeepsShowingIt() {
		// After the move to screen 3 and a restart, page 2 is empty. On leaving edit mode,
		// [search, 1, empty, 3] becomes [search, 1, 3]. The shown page moves from index 3 to 2,
		// and scrollX must follow it to 2 * width.
		ShortcutInfo moved = (ShortcutInfo) page(launcher, 1).getChildAt(0).getTag();
		moved.screen = 3;
		launcher.saveItem(moved);
		Launcher l = start();
		Workspace ws = l.workspace;
		ws.setCurrentScreen(3);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ws.computeScroll();
		ws.computeScroll();
		CellLayout shown = page(l, 3);
		// A long click on the page enters edit mode, and back leaves it, which is when the empty
		// page is dropped.
		l.onLongClick(shown);
		l.onBackPressed();
		assertEquals(3, ws.getChildCount());
		assertEquals(2, ws.getCurrentScreen());
		assertEquals(ws.indexOfChild(shown) * ws.getWidth(), ws.getScrollX());
	}

	@Test
	public void homeAfterTheLastAppPageWentEmptyShowsTheSearchPage() {
		CellLayout first = page(launcher, 1);
		// Uninstalls page 1's icons one by one through removal broadcasts. Child 0 is read afresh
		// on each pass because each broadcast removes the icon it names.
		while (first.getChildCount() > 0) {
			String pkg = ((ShortcutInfo) first.getChildAt(0).getTag()).intent.getComponent().getPackageName();
			shadowOf(app.getPackageManager()).removePackage(pkg);
			app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg)));
			idle();
		}
		launcher.onLongClick(first);
		launcher.onBackPressed();
		// After edit mode drops the empty page, a MAIN intent must show the search page, now the
		// workspace's only child.
		launcher.onNewIntent(new Intent(Intent.ACTION_MAIN));
		assertEquals(1, launcher.workspace.getChildCount());
		assertEquals(0, launcher.workspace.getCurrentScreen());
	}

	@Test
	public void packageChangesReachTheHomeScreen() {
		ComponentName fresh = new ComponentName("com.example.fresh", "com.example.fresh.Main");
		install(fresh);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.fresh")));
		idle();
		// 7 icons hold the first row and three cells of the second: the new app takes the next one.
		View icon = page(launcher, 1).getChildAtCell(3, 1);
		ShortcutInfo info = (ShortcutInfo) icon.getTag();
		assertEquals(fresh, info.intent.getComponent());
		assertArrayEquals(new int[] { -100, 1, 3, 1 }, row(info));

		// Index 1 of getCompoundDrawables is the top drawable. A CHANGED broadcast must replace it
		// with a new object, so identity is compared rather than pixels.
		Drawable before = ((AppIcon) icon).getIconView().getCompoundDrawables()[1];
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_CHANGED, Uri.parse("package:com.example.fresh")));
		idle();
		assertNotSame(before, ((AppIcon) icon).getIconView().getCompoundDrawables()[1]);

		shadowOf(app.getPackageManager()).removePackage("com.example.fresh");
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.fresh")));
		idle();
		// -1 means the view is no longer a child of page 1, and hasRow confirms that its favorites
		// row is gone too.
		assertEquals(-1, page(launcher, 1).indexOfChild(icon));
		assertFalse(hasRow(info));

		// A hidden app's row goes too when its package is removed.
		ShortcutInfo hidden = (ShortcutInfo) page(launcher, 1).getChildAt(0).getTag();
		// The hidden flag is saved before the package goes, so the removal must also delete this
		// row.
		hidden.hidden = 1;
		launcher.saveItem(hidden);
		String pkg = hidden.intent.getComponent().getPackageName();
		shadowOf(app.getPackageManager()).removePackage(pkg);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg)));
		idle();
		assertFalse(hasRow(hidden));
	}

	/**
	 * True when a favorites row with the item's id exists. Unlike row(), it does not fail when the
	 * row is absent.
	 */
	boolean hasRow(ItemInfo item) {
		Cursor c = app.getModel().dbHelper.getReadableDatabase().rawQuery(
				"SELECT _id FROM favorites WHERE _id = ?", new String[] { String.valueOf(item.id) });
		boolean found = c.moveToFirst();
		c.close();
		return found;
	}

	@Test
	public void longPressDragReordersThePageAndSavesTheRows() {
		CellLayout layout = page(launcher, 1);
		View a = layout.getChildAtCell(0, 0), b = layout.getChildAtCell(1, 0), c = layout.getChildAtCell(2, 0);
		DragLayer dragLayer = launcher.getDragLayer();
		// The touch stream goes to the drag layer, starting at (40,54) before onLongClick begins
		// the drag, then moving along the same row to x=225.
		touch(dragLayer, MotionEvent.ACTION_DOWN, 40, 54);
		launcher.onLongClick(a);
		// Child 1 of an icon view is its delete badge. It is visible in edit mode and gone again
		// after back.
		assertEquals(View.VISIBLE, ((ViewGroup) a).getChildAt(1).getVisibility());
		touch(dragLayer, MotionEvent.ACTION_MOVE, 150, 54);
		touch(dragLayer, MotionEvent.ACTION_MOVE, 225, 54);
		touch(dragLayer, MotionEvent.ACTION_UP, 225, 54);

		// Dropping a at (2,0) shifts the others one cell left: a goes from 0 to 2, b from 1 to 0
		// and c from 2 to 1, and each change is saved to its row.
		assertArrayEquals(new int[] { -100, 1, 2, 0 }, row((ItemInfo) a.getTag()));
		assertArrayEquals(new int[] { -100, 1, 0, 0 }, row((ItemInfo) b.getTag()));
		assertArrayEquals(new int[] { -100, 1, 1, 0 }, row((ItemInfo) c.getTag()));

		launcher.onBackPressed();
		assertEquals(View.GONE, ((ViewGroup) a).getChildAt(1).getVisibility());
	}

	@Test
	public void dragIntoAndOutOfTheDockSavesTheRows() {
		CellLayout layout = page(launcher, 1);
		View a = layout.getChildAtCell(0, 0);
		DragLayer dragLayer = launcher.getDragLayer();
		touch(dragLayer, MotionEvent.ACTION_DOWN, 40, 54);
		launcher.onLongClick(a);
		// The drop at y=420 must reparent a into the dock's first child and store container -101.
		// The return drop at (280,250) must bring it back to page 1 with container -100.
		touch(dragLayer, MotionEvent.ACTION_MOVE, 100, 300);
		touch(dragLayer, MotionEvent.ACTION_MOVE, 40, 420);
		touch(dragLayer, MotionEvent.ACTION_UP, 40, 420);
		assertEquals(launcher.dock.getChildAt(0), a.getParent());
		assertEquals(-101, row((ItemInfo) a.getTag())[0]);

		touch(dragLayer, MotionEvent.ACTION_DOWN, 40, 420);
		launcher.onLongClick(a);
		touch(dragLayer, MotionEvent.ACTION_MOVE, 100, 300);
		touch(dragLayer, MotionEvent.ACTION_MOVE, 280, 250);
		touch(dragLayer, MotionEvent.ACTION_UP, 280, 250);
		assertEquals(page(launcher, 1), a.getParent());
		assertEquals(-100, row((ItemInfo) a.getTag())[0]);
	}

	@Test
	public void dragToTheNextPageSavesTheRow() {
		View a = page(launcher, 1).getChildAtCell(0, 0);
		DragLayer dragLayer = launcher.getDragLayer();
		touch(dragLayer, MotionEvent.ACTION_DOWN, 40, 54);
		launcher.onLongClick(a);
		touch(dragLayer, MotionEvent.ACTION_MOVE, 200, 54);
		// Holding the drag at x=318 for 700 ms of looper time brings the workspace to page 2, so
		// the drop at x=120 lands there and the row records screen 2.
		touch(dragLayer, MotionEvent.ACTION_MOVE, 318, 54);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		touch(dragLayer, MotionEvent.ACTION_MOVE, 120, 54);
		touch(dragLayer, MotionEvent.ACTION_UP, 120, 54);
		assertEquals(page(launcher, 2), a.getParent());
		assertEquals(2, row((ItemInfo) a.getTag())[1]);
	}

	@Test
	public void dockItemDroppedOnTheSearchPageStaysInTheDock() {
		View a = page(launcher, 1).getChildAtCell(0, 0);
		DragLayer dragLayer = launcher.getDragLayer();
		touch(dragLayer, MotionEvent.ACTION_DOWN, 40, 54);
		launcher.onLongClick(a);
		// The setup puts a into the dock, leaves edit mode and shows page 0, the search page.
		touch(dragLayer, MotionEvent.ACTION_MOVE, 40, 420);
		touch(dragLayer, MotionEvent.ACTION_UP, 40, 420);
		launcher.onBackPressed();
		launcher.workspace.setCurrentScreen(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		touch(dragLayer, MotionEvent.ACTION_DOWN, 40, 420);
		launcher.onLongClick(a);
		// Dropping a dock icon over the search page must leave it in the dock's first child, with
		// its row still on container -101.
		touch(dragLayer, MotionEvent.ACTION_MOVE, 100, 300);
		touch(dragLayer, MotionEvent.ACTION_MOVE, 160, 200);
		touch(dragLayer, MotionEvent.ACTION_UP, 160, 200);
		assertEquals(launcher.dock.getChildAt(0), a.getParent());
		assertEquals(-101, row((ItemInfo) a.getTag())[0]);
	}

	@Test
	public void deleteBadgeAsksThenRequestsUninstall() {
		View icon = page(launcher, 1).getChildAt(0);
		String pkg = ((ShortcutInfo) icon.getTag()).intent.getComponent().getPackageName();
		// Edit mode comes from a long click on the page itself. Clicking the badge only asks, by
		// starting DeleteApp, and does not uninstall.
		launcher.onLongClick(page(launcher, 1));
		((ViewGroup) icon).getChildAt(1).performClick();
		Intent ask = shadowOf(launcher).getNextStartedActivity();
		assertEquals(DeleteApp.class.getName(), ask.getComponent().getClassName());

		// Two DeleteApp instances are built from the same intent. Cancel must finish with
		// RESULT_CANCELED and start nothing, while delete must start ACTION_DELETE for
		// package:<name>.
		DeleteApp cancelled = Robolectric.buildActivity(DeleteApp.class, ask).setup().get();
		cancelled.findViewById(R.id.cancel).performClick();
		assertTrue(cancelled.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
		assertEquals(null, shadowOf(cancelled).getNextStartedActivity());

		DeleteApp dialog = Robolectric.buildActivity(DeleteApp.class, ask).setup().get();
		dialog.findViewById(R.id.delete).performClick();
		Intent uninstall = shadowOf(dialog).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:" + pkg, uninstall.getDataString());
	}

	@Test
	public void menuKeyTogglesThePanelWhichStartsItsScreens() {
		View menu = launcher.findViewById(R.id.menu);
		assertEquals(View.GONE, menu.getVisibility());
		// The menu key shows the panel. Picking Hide Apps starts HideApps and hides the panel, and
		// cancel hides it too.
		launcher.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals(View.VISIBLE, menu.getVisibility());
		launcher.findViewById(R.id.menu_hide_apps).performClick();
		assertEquals(HideApps.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
		assertEquals(View.GONE, menu.getVisibility());
		launcher.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		launcher.findViewById(R.id.menu_cancel).performClick();
		assertEquals(View.GONE, menu.getVisibility());
	}

	@Test
	public void vacantCellSearchIsRowMajorAndHonoursTheSpan() {
		// occ is indexed [x][y], so (0,0), (1,0) and (3,1) are taken. A 1x1 row-major scan returns
		// (2,0). A 2x2 block fails at (0,0) and (1,0), and at (2,0) it would cover (3,1), so it
		// lands at (0,1).
		boolean[][] occ = new boolean[4][4];
		occ[0][0] = occ[1][0] = occ[3][1] = true;
		int[] cell = new int[2];
		assertTrue(CellLayout.findVacantCell(cell, 1, 1, 4, 4, occ));
		assertArrayEquals(new int[] { 2, 0 }, cell);
		assertTrue(CellLayout.findVacantCell(cell, 2, 2, 4, 4, occ));
		assertArrayEquals(new int[] { 0, 1 }, cell);
		for (boolean[] column : occ) {
			java.util.Arrays.fill(column, true);
		}
		// Once every cell is filled, both searches must report no space.
		assertFalse(CellLayout.findVacantCell(cell, 1, 1, 4, 4, occ));
		assertFalse(new CellInfo().findVacantSpot(cell, 1, 1));
	}

	View icon(CellLayout layout, ShortcutInfo info) {
		// Builds an icon view from the application layout with a 1x1 span at (0,0). placeViewAt
		// chooses the real cell.
		View v = launcher.createAppIconView(R.layout.application, layout, info);
		v.setLayoutParams(new CellLayoutParams(0, 0, 1, 1));
		return v;
	}

	@Test
	public void commitOnAFullPageShiftsTheRowAndSpillsTheLastItemToTheNextPage() {
		CellLayout layout = page(launcher, 1);
		int n = 0;
		// Fills page 1 to 16 children, a full 4x4 grid, placing each placeholder shortcut in the
		// first vacant cell.
		while (layout.getChildCount() < 16) {
			ShortcutInfo info = new ShortcutInfo();
			info.title = "extra" + n++;
			info.intent = new Intent(Intent.ACTION_MAIN);
			int[] cell = new int[2];
			layout.findFirstVacantCell(cell, null);
			info.container = -100;
			layout.placeViewAt(icon(layout, info), cell);
		}
		View first = layout.getChildAtCell(0, 0), last = layout.getChildAtCell(3, 3);
		ShortcutInfo extra = new ShortcutInfo();
		extra.title = "new";
		extra.intent = new Intent(Intent.ACTION_MAIN);
		extra.container = -100;
		// Placing one more item at (0,0) of the full page shifts the others forward. The new item
		// takes (0,0) and the old (0,0) moves to (1,0). The item at (3,3) spills to (0,0) on page
		// 2, all rows are saved, and the page still holds 16 children.
		layout.placeViewAt(icon(layout, extra), new int[] { 0, 0 });

		assertEquals(16, layout.getChildCount());
		assertArrayEquals(new int[] { -100, 1, 0, 0 }, row(extra));
		assertArrayEquals(new int[] { -100, 1, 1, 0 }, row((ItemInfo) first.getTag()));
		assertEquals(page(launcher, 2), last.getParent());
		assertArrayEquals(new int[] { -100, 2, 0, 0 }, row((ItemInfo) last.getTag()));
	}
}
