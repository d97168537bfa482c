// Stand-in for the update SDK's agent (com.umeng.a.d), which is not available: update(Context)
// starts the check (b), a(Context, e) shows the update dialog, c(Context, String) downloads the new
// build into the app's cache, reports through k and offers to install it. Only the members the
// first-commit classes and the Launcher call.
package com.umeng.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.melvedor.iphone5.ios6.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class d {
	/** Status codes handed to in: a newer build exists, none exists, the check failed. */
	public static final int UPDATE_YES = 0, UPDATE_NO = 1, UPDATE_FAILED = 2;
	/** Result code handed to iq when the download could not be saved; else the HTTP code. */
	public static final int DOWNLOAD_FAILED = -1;

	public static f in;
	public static c iq;
	static final d ip = new d();
	static j handler;

	/** Starts the update check off the main thread; call it on the main thread. */
	public static void update(Context context) {
		if (handler == null) {
			handler = new j();
		}
		new Thread(new b(context, ip), "update check").start();
	}

	static void a(Context context, e info) {
		new AlertDialog.Builder(context)
				.setTitle(R.string.UMUpdateTitle)
				.setMessage(context.getString(R.string.UMNewVersion, info.version, info.oI))
				.setPositiveButton(R.string.UMUpdateNow, new h(context, info))
				.setNegativeButton(R.string.UMNotNow, null)
				.show();
	}

	void c(final Context context, final String path) {
		final com.umeng.common.net.d listener = new k();
		final Handler main = new Handler(Looper.getMainLooper());
		listener.es();
		new Thread(new Runnable() {
			public void run() {
				final File file = new File(context.getCacheDir(), Uri.parse(path).getLastPathSegment());
				int code = DOWNLOAD_FAILED;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream in = conn.getInputStream();
						OutputStream out = new FileOutputStream(file);
						byte[] buf = new byte[8192];
						long done = 0, total = conn.getContentLength();
						for (int n; (n = in.read(buf)) > 0;) {
							out.write(buf, 0, n);
							done += n;
							if (total > 0) {
								listener.O((int) (done * 100 / total));
							}
						}
						out.close();
						in.close();
					}
					code = conn.getResponseCode();
					conn.disconnect();
				} catch (Exception ex) {
					code = DOWNLOAD_FAILED;
				}
				final int result = code;
				main.post(new Runnable() {
					public void run() {
						listener.a(result, file.getPath());
						if (result == HttpURLConnection.HTTP_OK) {
							offerInstall(context, file);
						}
					}
				});
			}
		}, "update download").start();
	}

	static void offerInstall(final Context context, final File file) {
		new AlertDialog.Builder(context)
				.setMessage(R.string.UMDialog_InstallAPK)
				.setPositiveButton(R.string.UMUpdateNow, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						file.setReadable(true, false);
						context.startActivity(new Intent(Intent.ACTION_VIEW)
								.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
								.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					}
				})
				.setNegativeButton(R.string.UMNotNow, null)
				.show();
	}
}
