/*
 * Security and privacy menu with two entries: one opens HandLock, the other opens SecurityBulletin
 * through openActivityWithEvent with event "safeNotice". initViews first sets
 * PrefsHolder.handLockPending to the opposite of handLockEnabled, then binds the views. Each entry
 * has a button and a row that share one onClick case.
 */
package com.belrebex.txl.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrebex.txl.CrashApplication;
import com.belrebex.txl.R;
import com.belrebex.txl.base.BaseActivity;
import com.belrebex.txl.prefs.PrefsHolder;
import com.belrebex.txl.utils.ContactsApi;
import com.belrebex.txl.utils.SharedPrefsUtil;

public class SecurityPrivacy extends BaseActivity implements View.OnClickListener {

	private TextView titleText = null;
	private Button backButton = null;

	private Button securityButton = null;
	private RelativeLayout securityRow = null;

	private Button handLockButton = null;
	private RelativeLayout handLockRow = null;

	private void initViews() {
		// Runs on every onCreate, so handLockPending is true exactly when handLockEnabled is false
		// at the moment the screen is built.
		if (PrefsHolder.getInstance().handLockEnabled) {
			PrefsHolder.getInstance().handLockPending = false;
		} else {
			PrefsHolder.getInstance().handLockPending = true;
		}

		titleText = (TextView) findViewById(R.id.tvTitle);
		titleText.setText("安全与隐私");

		backButton = (Button) findViewById(R.id.btnLeft);
		backButton.setOnClickListener(this);

		securityButton = (Button) findViewById(R.id.btnSecurity);
		securityButton.setOnClickListener(this);
		securityRow = (RelativeLayout) findViewById(R.id.rlSecurity);
		securityRow.setOnClickListener(this);

		handLockButton = (Button) findViewById(R.id.btnHandLock);
		handLockButton.setOnClickListener(this);
		handLockRow = (RelativeLayout) findViewById(R.id.rlHandLock);
		handLockRow.setOnClickListener(this);
	}

	private void openSecurityNotice() {
		// Passes true with a named event, while the HandLock entry in onClick passes false with
		// empty strings.
		openActivityWithEvent(SecurityPrivacy.this, SecurityBulletin.class,
				true, "safeNotice", "安全须知");
	}

	/**
	 * 应用主题
	 */
	public void applyTheme() {
		RelativeLayout mTopBar = (RelativeLayout) findViewById(R.id.topBar);
		mTopBar.setBackgroundDrawable(CrashApplication.dingIcon);

		Button backButton = (Button) findViewById(R.id.btnLeft);
		backButton.setBackgroundDrawable(CrashApplication.backBt);

		RelativeLayout mRela = (RelativeLayout) findViewById(R.id.rela);
		ContactsApi.applyThemeBackground(this, mRela, null);
	}

	/**
	 * 只有当所选的主题不是经典主题时 才应用主题
	 */
	public void applyThemeIfNeeded() {
		String which = SharedPrefsUtil.getString(SecurityPrivacy.this,
				"whichThemeINeed", "whichThemeINeed", "");
		if (!which.equals("jingdianzhuti")) {
			applyTheme();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlHandLock:
		case R.id.btnHandLock:
			openActivityWithEvent(SecurityPrivacy.this, HandLock.class, false,
					"", "");
			break;
		case R.id.rlSecurity:
		case R.id.btnSecurity:
			openSecurityNotice();
			break;
		case R.id.btnLeft:
			// The back button finishes this screen through BaseActivity's finishActivity.
			finishActivity(SecurityPrivacy.this);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_securityprivacy);
		initViews();
		applyThemeIfNeeded();
	}

}
