package com.umeng.a;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.melvedor.iphone5.ios6.Launcher;
import com.sun.net.httpserver.HttpServer;
import com.umeng.server.UpdateServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** The update check of the Launcher start against the update server stand-in on a free loopback port. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpdateCheckTest {
	private final List<Integer> statuses = new ArrayList<Integer>();
	private final List<Integer> downloads = new ArrayList<Integer>();
	private Launcher activity;
	private HttpServer server;
	private File apk;

	@Before
	public void setUp() throws Exception {
		apk = File.createTempFile("ios6-", ".apk");
		byte[] bytes = new byte[50000];
		new Random(7).nextBytes(bytes);
		Files.write(apk.toPath(), bytes);
		d.in = new f() {
			public void c(int status, e info) {
				statuses.add(status);
			}
		};
		d.iq = new c() {
			public void b(int code) {
				downloads.add(code);
			}
		};
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop(0);
		}
		System.clearProperty("umeng.update.url");
		apk.delete();
	}

	private void serve(int version) throws Exception {
		server = UpdateServer.start(0, version, apk);
		System.setProperty("umeng.update.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	private void startLauncher() {
		activity = Robolectric.buildActivity(Launcher.class).setup().get();
	}

	private static void waitFor(List<Integer> results) throws InterruptedException {
		for (int i = 0; i < 500 && results.isEmpty(); i++) {
			Thread.sleep(20);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void newerVersionOffersDownloadAndInstall() throws Exception {
		serve(5);
		startLauncher();
		waitFor(statuses);
		assertEquals(Integer.valueOf(d.UPDATE_YES), statuses.get(0));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Update now", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(downloads);
		assertEquals(Integer.valueOf(200), downloads.get(0));
		assertArrayEquals(Files.readAllBytes(apk.toPath()),
				Files.readAllBytes(new File(activity.getCacheDir(), apk.getName()).toPath()));

		AlertDialog install = (AlertDialog) ShadowDialog.getLatestDialog();
		install.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("application/vnd.android.package-archive", started.getType());
	}

	@Test
	public void sameVersionOrNoServerShowsNoDialog() throws Exception {
		serve(1);
		startLauncher();
		waitFor(statuses);
		assertEquals(Integer.valueOf(d.UPDATE_NO), statuses.get(0));
		assertNull(ShadowDialog.getLatestDialog());

		server.stop(0);
		server = null;
		statuses.clear();
		startLauncher();
		waitFor(statuses);
		assertEquals(Integer.valueOf(d.UPDATE_FAILED), statuses.get(0));
		assertNull(ShadowDialog.getLatestDialog());
	}
}
