/*
 * Shows the barcode sharing screen, whose send button opens Share and whose back button finishes
 * the activity. It extends plain Activity and reports resume and pause to
 * com.analytics.agent.Analytics from its own lifecycle callbacks. It logs a shareCode event before
 * starting Share, and the theme is checked after the views are bound.
 */
package com.belrebex.txl.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrebex.txl.CrashApplication;
import com.belrebex.txl.R;
import com.belrebex.txl.utils.ContactsApi;
import com.belrebex.txl.utils.SharedPrefsUtil;

public class BarcodeActivity extends Activity implements View.OnClickListener {
	private TextView infoView = null;
	private TextView titleView = null;
	private Button leftButton = null;
	private Button shareButton = null;
	private Button sendButton = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.barcode);
		initViews();
		// checkTheme must follow initViews, since applyTheme passes sendButton to ContactsApi and
		// would otherwise pass null.
		checkTheme();
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.analytics.agent.Analytics.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Each onResume report to the agent is matched by this onPause report.
		com.analytics.agent.Analytics.onPause(this);
	}

	private void initViews() {
		infoView = (TextView) findViewById(R.id.tvBarcodeInfo);
		leftButton = (Button) findViewById(R.id.btnLeft);
		leftButton.setOnClickListener(this);
		sendButton = (Button) findViewById(R.id.ivSend);
		sendButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tvTitle);
		titleView.setText("二维码分享");
	}

	private void shareBarcode() {
		Intent intent = new Intent(BarcodeActivity.this, Share.class);
		com.analytics.agent.Analytics.onEvent(this, "shareCode", "二维码分享");
		startActivity(intent);
	}
	//换肤
	public void applyTheme(){
		ContactsApi.applyThemeButton(this, sendButton);
		((RelativeLayout) findViewById(R.id.topBar)).setBackgroundDrawable(CrashApplication.dingIcon);
		((Button) findViewById(R.id.btnLeft)).setBackgroundDrawable(CrashApplication.backBt);
		ContactsApi.applyThemeBackground(this, (RelativeLayout) findViewById(R.id.rela),null);
	}

	public void checkTheme() {
		CharSequence themeName = SharedPrefsUtil.getString(this, "whichThemeINeed", "whichThemeINeed", "");
		// As in About, only a saved "jingdianzhuti" leaves the default look.
		if (!themeName.equals("jingdianzhuti")) {
			applyTheme();
		}
	}
	@Override
	public void onClick(View v) {
		// Only ivSend and btnLeft have this activity as their listener, so no other ids reach this
		// switch.
		switch (v.getId()) {
			case R.id.ivSend:
				shareBarcode();
				break;
			case R.id.btnLeft:
				finish();
				break;
		}
	}
}
