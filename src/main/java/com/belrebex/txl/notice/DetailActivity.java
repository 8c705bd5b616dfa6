/*
 * Shows one notice's detail screen. The notice id from the launching intent is appended to the
 * content URL, an asynchronous GET is sent with the user token and request code 1002, and the
 * reply goes to a DetailHandler holding this activity. The top bar takes the stored skin drawables
 * unless the saved theme is the default one.
 */
package com.belrebex.txl.notice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrebex.txl.CrashApplication;
import com.belrebex.txl.MainActivity;
import com.belrebex.txl.R;
import com.belrebex.txl.Validate;
import com.belrebex.txl.utils.SharedPrefsUtil;
import com.belrebex.txl.utils.http.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailActivity extends Activity {
	private Button backButton = null;
	WebView webView;
	private TextView titleView = null;
	/**
	 * The notice id is appended in onCreate, e.g. id "15" gives ".../getContentById/15".
	 */
	private String url = "https://"+MainActivity.hostName+":8089/contacts/api/contacts/getContentById/";

	Handler handler = new DetailHandler(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();

		try {
			url += intent.getStringExtra("id");

		} catch (Exception e) {
			Toast.makeText(this, "该公告已删除", Toast.LENGTH_SHORT).show();
			return;
		}
		JSONObject params = new JSONObject();
		try {
			params.put("user_token", Validate.token);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			// 1002 is the request code that comes back with the reply to DetailHandler.
			HttpClient.getAsync(url, params, 1002, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The layout and views are set up after the request is sent.
		setContentView(R.layout.detail_news);
		webView = (WebView) findViewById(R.id.webview);
		backButton = (Button) findViewById(R.id.btnLeft);
		backButton.setOnClickListener(new FinishOnClickListener(this));

		titleView = (TextView) findViewById(R.id.tvTitle);
		titleView.setText("公告详情");

		applyThemeIfNotDefault();
	}
	
	
	public void applyThemeIfNotDefault() {

		String name = SharedPrefsUtil.getString(this, "whichThemeINeed",
				"whichThemeINeed", "");

		// "jingdianzhuti" is the theme under which the layout's own backgrounds stay; any other
		// value, including the empty default when nothing is saved, applies the skin drawables.
		if (!name.equals("jingdianzhuti")) {
			applyThemeBackground();
		}

	}
	
	public void applyThemeBackground() {
		RelativeLayout topBar = (RelativeLayout) findViewById(R.id.topBar);
		// The drawables come from static fields on CrashApplication, shared by every screen that
		// applies the skin.
		backButton.setBackgroundDrawable(CrashApplication.backBt);
		topBar.setBackgroundDrawable(CrashApplication.dingIcon);
	}
}
