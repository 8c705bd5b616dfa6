/*
 * Turns an SMS signature on or off and edits its text. The on/off flag is held in the static
 * smsNameEnabled and saved as boolean "smsNameState" in the "smsNameState" preferences, and the
 * text is saved under "SmsContent". onCreate binds the views, loads the text and applies the
 * theme, and onResume reads the flag (missing means on) and shows or hides the edit row. Taps go
 * to setState for on/off, and the right button saves the trimmed text before finishing.
 */
package com.belrebex.txl.setting;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.analytics.agent.Analytics;
import com.belrebex.txl.CrashApplication;
import com.belrebex.txl.R;
import com.belrebex.txl.base.BaseActivity;
import com.belrebex.txl.prefs.PrefsHolder;
import com.belrebex.txl.utils.ContactsApi;
import com.belrebex.txl.utils.SharedPrefsUtil;

public class SMSName extends BaseActivity implements View.OnClickListener {

	/**
	 * Static so that other code can read the current flag without this screen; setState and
	 * onResume both write it.
	 */
	public static boolean smsNameEnabled = false;

	private TextView titleText = null;

	private Button backButton = null;

	private Button spareButton = null;
	private Button rightButton = null;
	private ImageView clearButton = null;

	private EditText contentEdit = null;
	private RelativeLayout editRow = null;

	private TextView infoText = null;

	private TextView openText = null;
	private TextView closeText = null;

	private ImageView openTick = null;
	private ImageView closeTick = null;

	private RelativeLayout openRow = null;
	private RelativeLayout closeRow = null;

	private void saveState(boolean open) {
		// Points the shared PrefsHolder field at the "smsNameState" file before writing, as other
		// screens do with their own files.
		PrefsHolder.getInstance().prefs = getSharedPreferences("smsNameState",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = PrefsHolder.getInstance().prefs
				.edit();
		editor.putBoolean("smsNameState", open);
		editor.commit();
	}

	private void initViews() {
		titleText = (TextView) findViewById(R.id.tvTitle);
		titleText.setText("短信签名");

		backButton = (Button) findViewById(R.id.btnLeft);
		backButton.setOnClickListener(this);

		openText = (TextView) findViewById(R.id.tvOpen);
		openText.setOnClickListener(this);
		openRow = (RelativeLayout) findViewById(R.id.rlOpen);
		openRow.setOnClickListener(this);

		closeText = (TextView) findViewById(R.id.tvClose);
		closeText.setOnClickListener(this);
		closeRow = (RelativeLayout) findViewById(R.id.rlClose);
		closeRow.setOnClickListener(this);

		openTick = (ImageView) findViewById(R.id.ivOpenTick);
		closeTick = (ImageView) findViewById(R.id.ivCloseTick);

		infoText = (TextView) findViewById(R.id.tvSMSInfo);
		// The example line shows the user's name, kept in PrefsHolder at start, when the screen is
		// created.
		infoText.setText(getResources().getText(R.string.smsname_info)
				+ "\n(例:来自" + PrefsHolder.getInstance().userName + "的短信:)");

		rightButton = (Button) findViewById(R.id.btnRight);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setBackgroundResource(R.drawable.finishbt);
		rightButton.setOnClickListener(this);

		clearButton = (ImageView) findViewById(R.id.quxiao_sms);
		clearButton.setOnClickListener(this);
		contentEdit = (EditText) findViewById(R.id.sms_content);
		editRow = (RelativeLayout) findViewById(R.id.EditText_sms);
	}

	private void saveContent() {

		SharedPrefsUtil.putString(this, "SmsContent", "SmsContent",
				contentEdit.getText().toString().trim());
		showToast("保存成功");
	}

	private void loadContent() {

		// When nothing is saved, the default signature is built from the user's name, for
		// example "(来自" + name + "的短信:)".
		String content = SharedPrefsUtil
				.getString(this, "SmsContent", "SmsContent",
						"(来自" + PrefsHolder.getInstance().userName + "的短信:)");

		contentEdit.setText(content);

	}

	public void applyTheme() {
		RelativeLayout mTopBar = (RelativeLayout) findViewById(R.id.topBar);
		mTopBar.setBackgroundDrawable(CrashApplication.dingIcon);

		// Uses the fields set in initViews, so applyThemeIfNeeded must run after initViews, as
		// onCreate orders it.
		backButton.setBackgroundDrawable(CrashApplication.backBt);
		rightButton.setBackgroundDrawable(CrashApplication.finishBt);

		RelativeLayout mRela = (RelativeLayout) findViewById(R.id.rela);
		ContactsApi.applyThemeBackground(this, mRela, null);
	}

	public void setState(int state) {
		if (state == 1) {
			openText.setTextColor(getResources().getColor(R.color.setTextSize));
			closeText.setTextColor(Color.BLACK);
			openTick.setVisibility(View.VISIBLE);
			closeTick.setVisibility(View.GONE);
			smsNameEnabled = true;
			saveState(smsNameEnabled);
			Analytics
					.onEvent(SMSName.this, "OPEN_duanxinqianming", "打开短信签名");
			// Reloads the stored text into the field, replacing anything typed but not yet saved
			// with the right button.
			loadContent();
			editRow.setVisibility(View.VISIBLE);
		} else if (state == 2) {
			openText.setTextColor(Color.BLACK);
			closeText
					.setTextColor(getResources().getColor(R.color.setTextSize));
			openTick.setVisibility(View.GONE);
			closeTick.setVisibility(View.VISIBLE);
			// Turning the signature off keeps the stored text; only the edit row is hidden.
			smsNameEnabled = false;
			Analytics.onEvent(SMSName.this, "CLOSE_duanxinqianming", "关闭短信签名");
			saveState(smsNameEnabled);
			editRow.setVisibility(View.GONE);
		}
	}

	public void applyThemeIfNeeded() {
		String which = SharedPrefsUtil.getString(SMSName.this,
				"whichThemeINeed", "whichThemeINeed", "");
		if (!which.equals("jingdianzhuti")) {
			applyTheme();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlOpen:
		case R.id.tvOpen:
			setState(1);
			break;
		case R.id.rlClose:
		case R.id.tvClose:
			setState(2);
			break;
		case R.id.quxiao_sms:
			// Clears only the field; the stored text changes only if the right button is pressed
			// afterwards.
			contentEdit.setText("");
			break;
		case R.id.btnLeft:
			finishActivity(SMSName.this);
			break;
		case R.id.btnRight:
			saveContent();
			// Saves before finishing; the back button finishes without saving.
			finishActivity(SMSName.this);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smsname);

		initViews();
		loadContent();
		applyThemeIfNeeded();
	}

	@Override
	protected void onResume() {
		super.onResume();

		PrefsHolder.getInstance().prefs = getSharedPreferences("smsNameState",
				MODE_PRIVATE);
		// Defaults to true, so a user who never chose sees the signature switched on.
		smsNameEnabled = PrefsHolder.getInstance().prefs.getBoolean(
				"smsNameState", true);

		// Repaints directly instead of calling setState, so a resume neither logs an analytics
		// event nor rewrites the stored flag.
		if (smsNameEnabled) {
			openText.setTextColor(getResources().getColor(R.color.setTextSize));
			closeText.setTextColor(Color.BLACK);

			openTick.setVisibility(View.VISIBLE);
			closeTick.setVisibility(View.GONE);
			editRow.setVisibility(View.VISIBLE);
		} else {
			openText.setTextColor(Color.BLACK);
			closeText
					.setTextColor(getResources().getColor(R.color.setTextSize));

			openTick.setVisibility(View.GONE);
			closeTick.setVisibility(View.VISIBLE);
			editRow.setVisibility(View.GONE);
		}
	}

}
