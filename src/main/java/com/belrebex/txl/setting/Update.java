/*
 * Update and upgrade screen: its rows and buttons start the data update, the wifi-only toggle and
 * the version check, all inherited from UpdateActivity. It also shows the app version and new-data
 * and new-app badges. The wifi-only state is kept under "wifionly" in the "txlsetting" file, where
 * "1" means on. initViews stores that preferences object in PrefsHolder and onResume reads it back
 * from there, so initViews must run first.
 */
package com.belrebex.txl.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrebex.txl.CrashApplication;
import com.belrebex.txl.Loading;
import com.belrebex.txl.R;
import com.belrebex.txl.common.UpdateActivity;
import com.belrebex.txl.prefs.PrefsHolder;
import com.belrebex.txl.utils.ActivityStack;
import com.belrebex.txl.utils.ContactsApi;
import com.belrebex.txl.utils.SharedPrefsUtil;

/**
 * 离线更新界面、更新与升级
 */

public class Update extends UpdateActivity implements View.OnClickListener {

	private TextView titleView = null;
	private Button leftButton = null;

	private Button updateDataButton = null;
	private RelativeLayout updateDataLayout = null;
	private RelativeLayout wifiUpdateLayout = null;
	private Button softUpdateButton = null;
	private TextView versionText = null;
	private RelativeLayout softUpdateLayout = null;
	private String wifiOnlySetting = "";

	private void initViews() {

		titleView = (TextView) findViewById(R.id.tvTitle);
		titleView.setText("更新与升级");

		leftButton = (Button) findViewById(R.id.btnLeft);
		leftButton.setOnClickListener(this);

		updateDataButton = (Button) findViewById(R.id.btnUpdateData);
		updateDataButton.setOnClickListener(this);

		// switchImage and isWifiMode are inherited from UpdateActivity rather than declared here;
		// this class assigns and updates them.
		switchImage = (ImageView) findViewById(R.id.ivWifiUpdate);
		switchImage.setOnClickListener(this);

		softUpdateButton = (Button) findViewById(R.id.btSoftUpdate);
		softUpdateButton.setOnClickListener(this);

		versionText = (TextView) findViewById(R.id.tvSoftUpdate);
		// Shows "V" followed by Loading.versionName.
		versionText.setText("V" + Loading.versionName);

		updateDataLayout = (RelativeLayout) findViewById(R.id.rlUpdateData);
		updateDataLayout.setOnClickListener(this);

		wifiUpdateLayout = (RelativeLayout) findViewById(R.id.rlWifiUpdate);
		wifiUpdateLayout.setOnClickListener(this);

		softUpdateLayout = (RelativeLayout) findViewById(R.id.rlSoftUpdate);
		softUpdateLayout.setOnClickListener(this);

		versionText = (TextView) findViewById(R.id.tvSoftUpdate);
		// Setting.unbindAccount writes "0" to this same key, so after an unbind the switch starts
		// off.
		PrefsHolder.getInstance().wifiPrefs = getSharedPreferences("txlsetting", Context.MODE_PRIVATE);
		wifiOnlySetting = PrefsHolder.getInstance().wifiPrefs.getString("wifionly", "0");
		// Only the exact string "1" turns the switch on; a missing key reads as "0", which shows
		// it off.
		if (wifiOnlySetting != null && wifiOnlySetting.equals("1")) {
			switchImage.setImageResource(R.drawable.switch_on);
			isWifiMode = true;
		} else {
			switchImage.setImageResource(R.drawable.switch_off);
			isWifiMode = false;
		}
	}

	/**
	 * Each badge is only ever made visible here, never hidden. Once its State flag has been true,
	 * the badge stays shown while this activity lives.
	 */
	public void applyUpdate() {

		ImageView newData = (ImageView) findViewById(R.id.new_date);
		ImageView newApp = (ImageView) findViewById(R.id.new_app);

		boolean dataUpdate = SharedPrefsUtil.getBoolean(this, "State", "dataUpdate", false);
		boolean appUpdate = SharedPrefsUtil.getBoolean(this, "State", "appUpdate", false);

		if (dataUpdate) {
			newData.setVisibility(View.VISIBLE);
		}
		if (appUpdate) {
			newApp.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 应用主题。 
	 */
	public void applyTheme() {
		
		((RelativeLayout)findViewById(R.id.topBar)).setBackgroundDrawable(CrashApplication.dingIcon);

		((Button)findViewById(R.id.btnLeft)).setBackgroundDrawable(CrashApplication.backBt);
		
		ContactsApi.applyThemeBackground(this, (RelativeLayout) findViewById(R.id.rela), null);
	}
	
	public void applyThemeIfNeeded() {
		String whichTheme = SharedPrefsUtil.getString(this,"whichThemeINeed", "whichThemeINeed", "");
		if(!whichTheme.equals("jingdianzhuti"))
		{
			applyTheme();
		}
	}
	
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Each row and its button start the same inherited action; ids not listed fall through and
		// are ignored.
		case R.id.rlUpdateData:
			showUpdateDialog();
			break;
		case R.id.btnUpdateData:
			showUpdateDialog();
		break;
		case R.id.rlWifiUpdate:
			toggleWifiOnly();
			break;
		case R.id.ivWifiUpdate:
			toggleWifiOnly();
			break;
		case R.id.rlSoftUpdate:
			checkVersion();
			break;
		case R.id.btSoftUpdate:
			checkVersion();
			break;
		case R.id.btnLeft:
			finishActivity(this);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update);

		// initViews must come before applyUpdate and onResume, because it assigns switchImage and
		// PrefsHolder's wifiPrefs, which the later steps use.
		initViews();
		applyUpdate();
		applyThemeIfNeeded();
		ActivityStack.getInstance().push(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		applyUpdate();
		
		// Re-read, so the switch and isWifiMode match what the switch last stored.
		wifiOnlySetting = PrefsHolder.getInstance().wifiPrefs.getString("wifionly", "0");
		if (wifiOnlySetting != null && wifiOnlySetting.equals("1")) {
			switchImage.setImageResource(R.drawable.switch_on);
			isWifiMode = true;
		} else {
			switchImage.setImageResource(R.drawable.switch_off);
			isWifiMode = false;
		}
	}
}
