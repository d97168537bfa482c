/*
 * Robolectric tests of the wallpaper flow. The grid starts a chooser for the tapped cell, and the
 * chooser shows the picked drawable. Its set button reveals choices that apply the picture to both
 * home and lock screen, or to the lock screen only, or cancel. The lock picture is read back from
 * the file at WallpaperChooser.LOCKSCREEN_WALLPAPER, and tearDown deletes it after each test so
 * runs stay independent.
 */
package com.caldalin.easywallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.caldalin.lockscreen.LockScreenActivity;
import com.melvedor.iphone5.ios6.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Native graphics mode lets bitmaps decode and getPixel return real colours for the comparisons.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {

	final File lockFile = new File(WallpaperChooser.LOCKSCREEN_WALLPAPER);

	/**
	 * Each pass deletes one path and climbs to its parent. The loop stops at the first delete that
	 * fails, such as a non-empty folder or a missing file, and never deletes "/mnt".
	 */
	@After
	public void tearDown() {
		// the file, then the folders the chooser made for it, each only once empty
		for (File f = lockFile; !f.getPath().equals("/mnt") && f.delete(); f = f.getParentFile())
			;
	}

	/** Taps grid cell position and returns the chooser started with the grid's intent. */
	static WallpaperChooser choose(WallpaperGrid grid, int position) {
		GridView view = (GridView) grid.findViewById(R.id.wallpapers);
		// Clicks the row view the adapter builds for that position, passing the position as the id
		// too.
		view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
		// The shadow records the activity the grid asked to start instead of launching it.
		Intent intent = shadowOf(grid).getNextStartedActivity();
		assertEquals(WallpaperChooser.class.getName(), intent.getComponent().getClassName());
		// setup() runs create, start and resume, so the chooser's views exist for the assertions.
		return Robolectric.buildActivity(WallpaperChooser.class, intent).setup().get();
	}

	int lockPixel() throws IOException {
		FileInputStream in = new FileInputStream(lockFile);
		// Only the top-left pixel is compared, which is enough for the single-colour test images.
		int pixel = BitmapFactory.decodeStream(in).getPixel(0, 0);
		in.close();
		return pixel;
	}

	static int shownImage(WallpaperChooser chooser) {
		// getCreatedFromResId reports the resource id the shown drawable was loaded from.
		return shadowOf(((ImageView) chooser.findViewById(R.id.wallpaper)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void gridToChooserSetsHomeAndLockWallpaper() throws IOException {
		WallpaperGrid grid = Robolectric.buildActivity(WallpaperGrid.class).setup().get();
		// The grid offers exactly two positions, 0 and 1.
		assertEquals(2, ((GridView) grid.findViewById(R.id.wallpapers)).getAdapter().getCount());

		// the position after the images picks the first online image
		WallpaperChooser chooser = choose(grid, 1);
		assertEquals(R.drawable.wallpaper103, shownImage(chooser));
		View choices = (View) chooser.findViewById(R.id.all).getParent();
		chooser.findViewById(R.id.set).performClick();
		// Pressing set only reveals the choices; nothing is applied until one is picked.
		assertEquals(View.VISIBLE, choices.getVisibility());
		chooser.findViewById(R.id.all).performClick();

		WallpaperManager wallpapers = WallpaperManager.getInstance(chooser);
		// The same colour must appear on the system wallpaper and in the lock file.
		assertEquals(0xFFEF6C00, shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(0, 0));
		assertEquals(0xFFEF6C00, lockPixel());
		assertTrue(chooser.isFinishing());
		// the lock screen, a window over the others, shows that picture
		LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
		// The lock screen shows its content as a separate window, so the test searches every view
		// the shadow window manager holds and keeps the first with R.id.root.
		ShadowWindowManagerImpl windows = Shadow.extract(lock.getWindowManager());
		View root = null;
		for (View window : windows.getViews())
			root = root != null ? root : window.findViewById(R.id.root);
		assertEquals(0xFFEF6C00, ((BitmapDrawable) root.getBackground()).getBitmap().getPixel(0, 0));

		grid.findViewById(R.id.backbutton).performClick();
		assertTrue(grid.isFinishing());
	}

	@Test
	public void lockScreenOnlyLeavesHomeWallpaperAndCancelHidesChoices() throws IOException {
		WallpaperGrid grid = Robolectric.buildActivity(WallpaperGrid.class).setup().get();
		WallpaperChooser chooser = choose(grid, 0);
		assertEquals(R.drawable.wallpaper100, shownImage(chooser));
		chooser.findViewById(R.id.set).performClick();
		chooser.findViewById(R.id.cancelall).performClick();
		// Cancel hides the choices again and leaves the chooser open.
		assertEquals(View.GONE, ((View) chooser.findViewById(R.id.all).getParent()).getVisibility());
		assertFalse(chooser.isFinishing());

		chooser.findViewById(R.id.lockscreen).performClick();
		assertEquals(0xFF2E7D32, lockPixel());
		// Lock-screen-only leaves the system wallpaper unset, so the shadow returns null for it.
		assertNull(shadowOf(WallpaperManager.getInstance(chooser)).getBitmap(WallpaperManager.FLAG_SYSTEM));
	}
}
