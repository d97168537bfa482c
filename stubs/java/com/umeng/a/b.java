// Stand-in for the update SDK's check worker (com.umeng.a.b), which is not available: posts the app
// key, channel and version code to the update server (address from the system property
// umeng.update.url, default this machine), parses the answer into e, hands the status to d.in
// through j and, when a newer build exists, the dialog to the main thread through g.
package com.umeng.a;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

class b implements Runnable {
	static final String DEFAULT_URL = "http://127.0.0.1:8765/";
	final Context h;
	final d agent;

	b(Context context, d agent) {
		this.h = context;
		this.agent = agent;
	}

	public void run() {
		try {
			PackageManager pm = h.getPackageManager();
			Bundle meta = pm.getApplicationInfo(h.getPackageName(), PackageManager.GET_META_DATA).metaData;
			JSONObject json = new JSONObject();
			json.put("appkey", meta.getString("UMENG_APPKEY"));
			json.put("channel", meta.getString("UMENG_CHANNEL"));
			json.put("version_code", pm.getPackageInfo(h.getPackageName(), 0).versionCode);
			JSONObject answer = new a(agent, json).post(System.getProperty("umeng.update.url", DEFAULT_URL));
			e info = new e();
			info.oH = answer.getBoolean("update");
			info.version = answer.optString("version");
			info.path = answer.optString("path");
			info.oI = answer.optString("update_log");
			if (info.oH) {
				new Handler(Looper.getMainLooper()).post(new g(this, info));
			}
			d.handler.obtainMessage(info.oH ? d.UPDATE_YES : d.UPDATE_NO, info).sendToTarget();
		} catch (Exception ex) {
			d.handler.obtainMessage(d.UPDATE_FAILED).sendToTarget();
		}
	}
}
