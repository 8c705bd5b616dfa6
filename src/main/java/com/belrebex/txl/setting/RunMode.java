/*
 * Switches between a fast and a normal run mode, encoded as 1 and 2. onCreate binds the views and
 * applies the theme, and onResume reads PrefsHolder.isFastMode and replays the choice through
 * setMode. setMode records the mode in fastMode, repaints both rows and logs an analytics event,
 * and then saveMode writes fastMode as boolean "runMode" into the "runMode" preferences. Taps on a
 * row or its label call setMode directly.
 */
package com.belrebex.txl.setting;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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

public class RunMode extends BaseActivity implements View.OnClickListener {

	private TextView titleText = null;

	private Button backButton = null;

	private TextView fastText = null;
	private TextView normalText = null;

	private ImageView fastTick = null;
	private ImageView normalTick = null;

	private RelativeLayout fastRow = null;
	private RelativeLayout normalRow = null;

	/**
	 * Only saveMode reads this, so it must be set before saveMode runs; setMode assigns it first
	 * in each branch.
	 */
	private boolean fastMode = true;

	private void restoreMode() {
		if (PrefsHolder.getInstance().isFastMode(this)) {
			// Goes through setMode, so each resume also logs an analytics event and rewrites the
			// stored value.
			setMode(1);
		} else {
			setMode(2);
		}
	}

	private void bindViews() {
		titleText = (TextView) findViewById(R.id.tvTitle);
		titleText.setText("运行模式");

		backButton = (Button) findViewById(R.id.btnLeft);
		backButton.setOnClickListener(this);

		fastText = (TextView) findViewById(R.id.tvFast);
		fastText.setOnClickListener(this);
		fastRow = (RelativeLayout) findViewById(R.id.rlFast);
		fastRow.setOnClickListener(this);

		normalText = (TextView) findViewById(R.id.tvNormal);
		normalText.setOnClickListener(this);
		normalRow = (RelativeLayout) findViewById(R.id.rlNormal);
		normalRow.setOnClickListener(this);

		fastTick = (ImageView) findViewById(R.id.ivFastTick);
		normalTick = (ImageView) findViewById(R.id.ivNormalTick);

	}

	private void saveMode() {
		// Replaces the shared PrefsHolder prefs object with the "runMode" file; other screens
		// reassign the same field, so it holds whichever file was set last.
		PrefsHolder.getInstance().prefs = getSharedPreferences("runMode",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = PrefsHolder.getInstance().prefs
				.edit();
		editor.putBoolean("runMode", fastMode);
		// commit writes synchronously, so the value is stored before the click handler returns.
		editor.commit();
	}

	public void applyTheme() {
		RelativeLayout mTopBar = (RelativeLayout) findViewById(R.id.topBar);
		mTopBar.setBackgroundDrawable(CrashApplication.dingIcon);

		Button backButton = (Button) findViewById(R.id.btnLeft);
		backButton.setBackgroundDrawable(CrashApplication.backBt);

		RelativeLayout mRela = (RelativeLayout) findViewById(R.id.rela);
		ContactsApi.applyThemeBackground(this, mRela, null);
	}

	public void setMode(int mode) {
		if (mode == 1) {
			fastMode = true;
			fastText.setTextColor(getResources().getColor(R.color.setTextSize));
			normalText.setTextColor(Color.BLACK);

			fastTick.setVisibility(View.VISIBLE);
			normalTick.setVisibility(View.GONE);
			
			Analytics.onEvent(RunMode.this, "FAST_MODEL", "急速模式");
		} else if (mode == 2) {
			fastMode = false;
			fastText.setTextColor(Color.BLACK);
			normalText
					.setTextColor(getResources().getColor(R.color.setTextSize));

			fastTick.setVisibility(View.GONE);
			normalTick.setVisibility(View.VISIBLE);
			
			Analytics.onEvent(RunMode.this, "SLOW_MODEL", "一般模式");
		}
		// Runs for any mode value; for one other than 1 or 2 it stores whatever fastMode already
		// held.
		saveMode();
	}

	public void applyThemeIfNeeded() {
		String which = SharedPrefsUtil.getString(RunMode.this,
				"whichThemeINeed", "whichThemeINeed", "");
		if (!which.equals("jingdianzhuti")) {
			applyTheme();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlFast:
		case R.id.tvFast:
			setMode(1);
			break;
		case R.id.rlNormal:
		case R.id.tvNormal:
			setMode(2);
			break;
		case R.id.btnLeft:
			finishActivity(RunMode.this);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_runmode);

		bindViews();

		applyThemeIfNeeded();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Done in onResume rather than onCreate, so the ticks match the stored mode each time the
		// screen comes back; bindViews has already run by then.
		restoreMode();
	}

}
