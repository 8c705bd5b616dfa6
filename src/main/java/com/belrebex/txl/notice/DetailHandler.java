/*
 * Renders a notice's detail HTML in the DetailActivity's web view when a message with arg2 of 200
 * and a non-null object arrives. It takes the object's text, uses its "content" field when the
 * text parses as JSON, rewrites relative /contactsadmin-1.0 paths onto the current host at port
 * 8089, then loads the result. Any other arg2 value is ignored.
 */
package com.belrebex.txl.notice;

import android.os.Handler;
import android.os.Message;

import com.belrebex.txl.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

class DetailHandler extends Handler {

	final DetailActivity activity;

	DetailHandler(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.arg2) {
		case 200:
			if (msg.obj == null) {
				break;
			}
			String content = msg.obj.toString();
			
			try {
				JSONObject detailList = new JSONObject(content);
				// If parsing fails, the raw message text is rendered instead.
				content = detailList.getString("content");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			content = content.replaceAll("/contactsadmin-1.0", "https://"+MainActivity.hostName+":8089/contactsadmin-1.0");
			activity.webView.setCertificate(null);
	         activity.webView.setWebViewClient(new SslTrustWebViewClient(this));
	         activity.webView.loadDataWithBaseURL("https://"+MainActivity.hostName+":8089", content, "text/html", "utf-8","https://"+MainActivity.hostName+":8089");
			break;
		default:
			break;
		}
	}
}
