/*
 * Shows a bundled HTML guide from the app's assets in a WebView under a titled top bar, with zoom
 * enabled and the page fitted to the screen width. onCreate builds the views first, then applies
 * the themed drawables unless the stored theme value is "jingdianzhuti".
 */
package com.belrebex.txl.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrebex.txl.CrashApplication;
import com.belrebex.txl.R;
import com.belrebex.txl.utils.ContactsApi;
import com.belrebex.txl.utils.SharedPrefsUtil;

public class Guide extends Activity {

	/**
	 * Because this field is static, the reference is shared by all Guide instances and outlives
	 * the activity that assigned it.
	 */
	private static WebView webView = null;
	private TextView titleView = null;
	private Button btnLeft = null;
	private String url = "file:///android_asset/guide.htm";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		initViews();
		applyThemeIfNeeded();

	}

	private void initViews() {
		// Keeps the soft keyboard hidden whenever this window gains focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		webView = (WebView) this.findViewById(R.id.myWebView);
		webView.loadUrl(url);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		// Wide viewport plus overview mode lets the page use its own viewport width and start
		// zoomed out, so the full width fits the screen.
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		btnLeft = (Button) findViewById(R.id.btnLeft);
		btnLeft.setOnClickListener(new GuideCloseListener(this));
		titleView = (TextView) findViewById(R.id.tvTitle);
		titleView.setText("使用教程");

	}

	public void applyTheme() {
		RelativeLayout topBar = (RelativeLayout) findViewById(R.id.topBar);
		topBar.setBackgroundDrawable(CrashApplication.dingIcon);
		Button btnLeft = (Button) findViewById(R.id.btnLeft);
		btnLeft.setBackgroundDrawable(CrashApplication.backBt);
		ContactsApi.applyThemeBackground(Guide.this, (RelativeLayout) findViewById(R.id.rela), null);
	}

	public void applyThemeIfNeeded() {
		if (!SharedPrefsUtil.getString(this, "whichThemeINeed", "whichThemeINeed", "").equals("jingdianzhuti")) {
			this.applyTheme();
		}
	}
}
