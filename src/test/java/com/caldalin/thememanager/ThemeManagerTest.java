/*
 * Robolectric tests for the theme list screen (ThemeManager), the theme detail screen (ThemeInfo),
 * the scanner, the page indicator, archive preview loading and theme installation. They work on
 * real files under fixed /mnt/sdcard paths and on the static ThemeRegistry, and tearDown resets
 * both after each test. The helpers build PNG bytes and zip archives, read the grid's titles, and
 * poll a condition while running the main looper. Most tests need that polling because themes and
 * previews arrive from background work and reach the UI only through main-looper posts.
 */
package com.caldalin.thememanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.melvedor.iphone5.ios6.LauncherApplication;
import com.melvedor.iphone5.ios6.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeManagerTest {

	/**
	 * The folder the list screen scans for theme archives; the tests drop their zips here.
	 */
	static final String DIR = "/mnt/sdcard/MIUI/theme";
	static final String ARCHIVE = DIR + "/thtest.zip";
	/**
	 * The cache folder is named after the archive's base name, thtest from thtest.zip. The delete
	 * test checks that it is gone afterwards.
	 */
	static final String CACHE = "/mnt/sdcard/theme/cache/thtest";
	/**
	 * The bundled theme's package. It is always listed, so a grid count of 2 means the built-in
	 * theme plus one archive.
	 */
	static final String BUILT_IN = "com.melvedor.iphone5.ios6";

	final Context context = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		// Files and cache trees are removed first so that the directory loop below finds its
		// folders empty; File.delete fails on a non-empty folder.
		for (String name : new String[] { ARCHIVE, DIR + "/plain.zip", DIR + "/notes.txt", CACHE,
				"/mnt/sdcard/theme/cache/plain" })
			FileUtils.deleteRecursive(new File(name));
		// the folders the test and the theme code made, each only once empty
		for (String dir : new String[] { DIR, "/mnt/sdcard/MIUI", "/mnt/sdcard/theme/cache", "/mnt/sdcard/theme",
				"/mnt/sdcard" })
			new File(dir).delete();
		// The registry is reached statically and so outlives this test instance; clearing it keeps
		// one test's themes out of the next.
		ThemeRegistry.clear();
	}

	/**
	 * Each test image is an 8x8 lossless PNG of one colour. A loaded image is later identified by
	 * a pixel, for example 0xFFFF0000 for the mms icon.
	 */
	static byte[] png(int color) {
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/**
	 * Entries come in name/data pairs; an odd count throws on entries[i + 1]. String data is
	 * written as UTF-8, anything else must be a byte[].
	 */
	static void zip(String path, Object... entries) throws IOException {
		// Parents are created first because FileOutputStream does not create missing folders.
		new File(path).getParentFile().mkdirs();
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(path));
		for (int i = 0; i < entries.length; i += 2) {
			out.putNextEntry(new ZipEntry((String) entries[i]));
			Object data = entries[i + 1];
			out.write(data instanceof String ? ((String) data).getBytes("UTF-8") : (byte[]) data);
			out.closeEntry();
		}
		out.close();
	}

	/** A theme archive as it arrives on the device, with a launcher preview, an icon and a wallpaper. */
	static void makeArchive() throws IOException {
		// The title in description.xml, "Test theme", is the text the list and detail screens
		// show. The two preview images give the detail gallery two pages.
		zip(ARCHIVE, "description.xml", "<theme><title>Test theme</title><author>me</author><version>1</version></theme>",
				"preview/preview_launcher_0.png", png(0xFF0000FF), "preview/preview_icons_0.png", png(0xFF00FF00),
				"icons/com.android.mms.png", png(0xFFFF0000), "wallpaper/wallpaper100.png", png(0xFFFFFF00));
	}

	/**
	 * Polls up to 500 times with 10 ms sleeps, about 5 s in all. Each round idles the main looper
	 * so that posts from background threads run. The final assert fails the test if the condition
	 * never held.
	 */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(condition.call());
	}

	/**
	 * Each cell is built fresh through getView with no recycled view, and its ItemText label is
	 * read.
	 */
	static ArrayList<String> titles(GridView grid) {
		ArrayList<String> titles = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			titles.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.ItemText)).getText()
					.toString());
		return titles;
	}

	/** The theme list, and a tap on the archive theme there. */
	ThemeInfo startInfo() throws Exception {
		// setup runs the activity through create, start and resume, which starts the scan.
		ThemeManager manager = Robolectric.buildActivity(ThemeManager.class).setup().get();
		final GridView grid = (GridView) manager.findViewById(R.id.gridview);
		waitFor(() -> grid.getAdapter().getCount() == 2);
		// The position is looked up by title because the tests do not rely on the grid's order.
		int position = titles(grid).indexOf("Test theme");
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		// The tap starts ThemeInfo through an intent; the shadow captures that intent, and it is
		// used to build the detail screen.
		Intent intent = shadowOf(manager).getNextStartedActivity();
		return Robolectric.buildActivity(ThemeInfo.class, intent).setup().get();
	}

	/** The detail screen on the given theme list, opened at the given position. */
	static ActivityController<ThemeInfo> info(int position, String... urls) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThemeInfo.class);
		intent.putStringArrayListExtra("mUrlList", new ArrayList<String>(Arrays.asList(urls)));
		// The position extra is passed as a String, not an int.
		intent.putExtra("position", "" + position);
		return Robolectric.buildActivity(ThemeInfo.class, intent).setup();
	}

	@Test
	public void listShowsBuiltInThemeAndArchivesOnly() throws Exception {
		makeArchive();
		zip(DIR + "/plain.zip", "readme.txt", "no description");
		new FileOutputStream(DIR + "/notes.txt").close();

		final GridView grid = (GridView) Robolectric.buildActivity(ThemeManager.class).setup().get()
				.findViewById(R.id.gridview);
		waitFor(() -> grid.getAdapter().getCount() == 2);
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();

		ArrayList<String> titles = titles(grid);
		assertEquals(2, titles.size());
		assertTrue(titles.contains("Test theme"));
		assertNotNull(((ThemeBase) grid.getAdapter().getItem(titles.indexOf("Test theme"))).getPreview());
	}

	@Test
	public void themesReportedFromTheScanThreadReachTheGridOnTheMainThread() throws Exception {
		// onThemeFound is called from a non-main thread. The grid must not see the change until
		// the main looper runs the posted refresh.
		ThemeManager manager = Robolectric.buildActivity(ThemeManager.class).setup().get();
		final GridView grid = (GridView) manager.findViewById(R.id.gridview);
		waitFor(() -> grid.getAdapter().getCount() == 1);
		Thread scan = new Thread(() -> manager.onThemeFound(ThemeRegistry.getTheme(context, BUILT_IN)));
		scan.start();
		scan.join();
		// the grid's list changes only with the refresh the main thread runs
		assertEquals(grid.getCount(), grid.getAdapter().getCount());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, grid.getCount());
	}

	@Test
	public void scanOfAThemesPathThatIsAFileStillReportsPackages() throws Exception {
		new File(DIR).mkdirs();
		new FileOutputStream(DIR + "/notes.txt").close();
		ArrayList<ThemeBase> found = new ArrayList<ThemeBase>();
		// The path is a plain file, not a folder; found::add receives each reported theme.
		new ThemeScanner(context, DIR + "/notes.txt", found::add).run();
		// Even with nothing to scan, the built-in package is still the first theme reported.
		assertEquals(BUILT_IN, found.get(0).mUrl);
	}

	@Test
	public void indicatorFollowsSelectionAfterFewerPages() {
		PageIndicator dots = new PageIndicator(context, null);
		dots.setCount(3);
		dots.setCurrent(2);
		dots.setCount(1);
		dots.setCurrent(0);
		assertEquals(1, dots.getChildCount());
	}

	@Test
	public void detailShowsPreviewsAndWalksThemes() throws Exception {
		makeArchive();
		final ThemeInfo info = startInfo();
		TextView title = (TextView) info.findViewById(R.id.tv_title);
		assertEquals("Test theme", title.getText().toString());
		// The archive has two preview images and the built-in theme one, which the gallery counts
		// here and below reflect.
		waitFor(() -> info.mGallery.getAdapter().getCount() == 2);
		assertEquals(2, info.mPageIndicator.getChildCount());

		// The archive sits after the built-in theme in the list, so left goes back to the default
		// theme.
		info.findViewById(R.id.btn_left).performClick();
		assertEquals(context.getString(R.string.default_theme), title.getText().toString());
		waitFor(() -> info.mGallery.getAdapter().getCount() == 1);
		info.findViewById(R.id.btn_right).performClick();
		assertEquals("Test theme", title.getText().toString());
	}

	@Test
	public void leftAndRightStayWithinTheListAndKeepTheOtherWayOpen() throws Exception {
		makeArchive();
		// Opening at position 0 means left has nowhere to go. The right press then reaches the
		// archive only if that left press did not move or disable anything.
		ThemeInfo info = info(0, BUILT_IN, ARCHIVE).get();
		TextView title = (TextView) info.findViewById(R.id.tv_title);
		info.findViewById(R.id.btn_left).performClick();
		info.findViewById(R.id.btn_right).performClick();
		assertEquals("Test theme", title.getText().toString());
		info.findViewById(R.id.btn_left).performClick();
		assertTrue(info.findViewById(R.id.btn_right).isClickable());
		info.findViewById(R.id.btn_right).performClick();
		assertTrue(info.findViewById(R.id.btn_left).isClickable());
	}

	@Test
	public void previewArrivingAfterTheScreenClosedIsDropped() throws Exception {
		ActivityController<ThemeInfo> controller = info(0, BUILT_IN);
		controller.pause().stop().destroy();
		// A bitmap delivered after destroy must not be stored; mBitmaps staying null shows it was
		// dropped.
		controller.get().onBitmapLoaded(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(controller.get().mBitmaps);
	}

	@Test
	public void previewsOfAnArchiveThatFailedToExtractLoadNothing() throws Exception {
		new File(DIR).mkdirs();
		// An empty file named .zip cannot be extracted, so the loader must find no parts.
		new FileOutputStream(DIR + "/plain.zip").close();
		ThemeFiles theme = new ThemeFiles(context, DIR + "/plain.zip");
		new ArchivePreviewLoader(theme).run();
		assertTrue(theme.themeNames.isEmpty());
	}

	@Test
	public void appliedIconInALaterSubfolderIsFound() throws Exception {
		File icons = new File(context.getFilesDir(), "theme/icons");
		new File(icons, "a").mkdirs();
		new File(icons, "b").mkdirs();
		// File.list has no fixed order, so index 1 is whichever folder is listed second. This puts
		// the icon outside the first subfolder.
		FileOutputStream out = new FileOutputStream(new File(icons, icons.list()[1] + "/com.android.mms.png"));
		out.write(png(0xFFFF0000));
		out.close();
		ThemeBase theme = new FolderThemeData(context, "ACTIVE_THEME");
		assertTrue(theme.isSupported("icons", "com.android.mms"));
		// The mapped name com.caldalin.mms finds the file com.android.mms.png.
		assertNotNull(theme.loadBitmap("icons", "com.caldalin.mms"));
	}

	@Test
	public void installExtractsPartsSetsPrefAndThemesIcons() throws Exception {
		makeArchive();
		final ThemeInfo info = startInfo();
		// Install is pressed only once extraction has found the wallpaper and icons parts.
		waitFor(() -> ((ThemeFiles) info.mTheme).themeNames.contains("wallpaper")
				&& ((ThemeFiles) info.mTheme).themeNames.contains("icons"));

		info.findViewById(R.id.btn_install).performClick();
		// mInstalling turns false when the install work ends.
		waitFor(() -> !info.mInstalling);

		String themeDir = context.getFilesDir() + "/theme";
		assertTrue(new File(themeDir + "/description.xml").exists());
		assertTrue(new File(themeDir + "/icons/com.android.mms.png").exists());
		// The preference stores the installed archive's path.
		assertEquals(ARCHIVE, context.getSharedPreferences("launcher.sharedpreferences", 0).getString("theme", null));

		ThemeBase active = ThemeRegistry.getTheme(context, "ACTIVE_THEME");
		assertEquals("Test theme", active.mTitle);
		// the launcher's bundled apps are looked up under their mapped names
		assertEquals(0xFFFF0000, active.loadBitmap("icons", "com.caldalin.mms").getPixel(0, 0));
		assertTrue(active.isSupported("icons", "com.android.mms"));
		// A package with no icon file in the theme gives no drawable.
		assertNull(active.getDrawable("icons", "com.example.other"));
		// A hand-built ResolveInfo goes through the launcher's icon cache, which must return the
		// themed icon. The centre pixel is checked rather than a corner.
		ResolveInfo mms = new ResolveInfo();
		mms.activityInfo = new ActivityInfo();
		mms.activityInfo.packageName = "com.android.mms";
		mms.activityInfo.name = "com.android.mms.ui.ConversationList";
		mms.activityInfo.applicationInfo = new ApplicationInfo();
		Bitmap icon = ((LauncherApplication) context).getIconCache()
				.getIcon(new ComponentName("com.android.mms", mms.activityInfo.name), mms);
		assertEquals(0xFFFF0000, icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));

		final WallpaperManager wallpapers = WallpaperManager.getInstance(context);
		// The wallpaper is set asynchronously, so the test waits until the shadow holds a system
		// bitmap.
		waitFor(() -> shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
	}

	@Test
	public void deleteRemovesArchiveAndCacheAndTheListRefreshes() throws Exception {
		makeArchive();
		ActivityController<ThemeManager> manager = Robolectric.buildActivity(ThemeManager.class).setup();
		final GridView grid = (GridView) manager.get().findViewById(R.id.gridview);
		waitFor(() -> grid.getAdapter().getCount() == 2);
		// The list is stopped, not destroyed, so the restart below exercises its rescan on return.
		manager.pause().stop();

		ThemeInfo info = startInfo();
		info.findViewById(R.id.btn_delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(new File(ARCHIVE).exists());
		assertFalse(new File(CACHE).exists());
		assertTrue(info.isFinishing());

		// Coming back to the list must rescan and drop the deleted archive, leaving only the
		// built-in theme.
		manager.restart().resume();
		waitFor(() -> grid.getAdapter().getCount() == 1);
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, grid.getAdapter().getCount());
	}

	@Test
	public void archiveRules() throws Exception {
		makeArchive();
		zip(DIR + "/plain.zip", "readme.txt", "no description");
		assertTrue(ThemeFiles.isThemeArchive(ARCHIVE));
		assertFalse(ThemeFiles.isThemeArchive(DIR + "/plain.zip"));
		// A path without an extension never counts, whatever its contents.
		assertFalse(ThemeFiles.isThemeArchive(DIR + "/nodot"));
		// an archive already extracted counts by its cache directory
		new File("/mnt/sdcard/theme/cache/plain").mkdirs();
		assertTrue(ThemeFiles.isThemeArchive(DIR + "/plain.zip"));

		// Packages under the com.caldalin.theme prefix count as themes, and so does the built-in
		// package; an unrelated package does not.
		assertTrue(ThemeRegistry.isThemePackage("com.caldalin.theme.blue"));
		assertTrue(ThemeRegistry.isThemePackage(BUILT_IN));
		assertFalse(ThemeRegistry.isThemePackage("com.example.theme"));
	}
}
