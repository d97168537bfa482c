// Stand-in for the update SDK's HTTP request base (com.umeng.common.net.h), which is not available:
// a request is a JSON body (d()) posted to a URL (e()). Only the members com.umeng.a uses.
package com.umeng.common.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class h {
	protected String gr;

	public h(String url) {
		gr = url;
	}

	public abstract JSONObject d();

	public abstract String e();

	/**
	 * Posts d() as JSON to e() and returns the JSON answer. A request made without a URL is sent
	 * to baseUrl.
	 */
	public JSONObject post(String baseUrl) throws IOException, JSONException {
		if (gr == null) {
			gr = baseUrl;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(e()).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/json");
		OutputStream out = conn.getOutputStream();
		out.write(d().toString().getBytes("UTF-8"));
		out.close();
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			in.close();
			return new JSONObject(body.toString("UTF-8"));
		} finally {
			conn.disconnect();
		}
	}
}
