/*
 * Opens an HTTP or HTTPS GET connection with 20-second timeouts, turning each key of an optional
 * JSON object into a request header. Without that object the connection is returned unconnected,
 * so callers can still change settings before reading. Any exception is printed, and whatever
 * connection object exists so far, possibly null, is returned.
 */
package com.belrebex.txl.imageloader;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpHelper {

	public static HttpURLConnection openConnection(String url, JSONObject content, int type) {
		HttpURLConnection con = null;
		OutputStream out = null;
		try {
			Log.d("url", url);
			URL realUrl = new URL(url);
			if (url.startsWith("https")) {
				con = (HttpsURLConnection) realUrl.openConnection();
			} else {
				con = (HttpURLConnection) realUrl.openConnection();
			}
			con.setRequestMethod("GET");
			con.setDoInput(true);
			con.setConnectTimeout(20000);
			con.setReadTimeout(20000);
			// Headers and connect() apply only when content is given; otherwise the connection
			// opens on first read.
			if (content != null) {
				Map<String, String> headers = buildHeaders(content, type);
				if (headers != null) {
					for (Map.Entry<String, String> entry : headers.entrySet()) {
						con.setRequestProperty(entry.getKey(), entry.getValue());
					}
				}
				con.connect();
			}
			return con;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != out) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return con;
	}
	
	private static Map<String, String> buildHeaders(JSONObject content, int type) {
		Map<String, String> map = new HashMap<String, String>();
		// Put first so that a JSON key of the same name overrides it; a JSONException stops the
		// copy but keeps the headers added so far.
		map.put("Content-Type", "text/plain; charset=UTF-8");
		try {
			if (content != null) {
				Iterator<?> it = content.keys();
				while (it.hasNext()) {
					String key = it.next().toString();
					map.put(key, content.getString(key));
				}
				return map;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	
}
