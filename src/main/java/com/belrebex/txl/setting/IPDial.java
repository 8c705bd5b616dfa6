/*
 * Settings screen for IP dialing: a master switch shows or hides three prefix options, two fixed
 * checkboxes and a custom prefix typed into a text field with its own checkbox. Each flag is
 * stored in its own preferences file whose name matches its key, and every load or save first
 * points the shared PrefsHolder.prefs at that file. Checkbox and text changes are handed to the
 * listener classes attached in initViews. onResume redraws the master switch from ipDialState, and
 * leaving via back first recomputes ipDialState from the three prefix flags.
 */
package com.belrebex.txl.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrebex.txl.CrashApplication;
import com.belrebex.txl.R;
import com.belrebex.txl.base.BaseActivity;
import com.belrebex.txl.prefs.PrefsHolder;
import com.belrebex.txl.utils.ContactsApi;
import com.belrebex.txl.utils.SharedPrefsUtil;

public class IPDial extends BaseActivity implements View.OnClickListener {
	private TextView titleView = null;
	private Button backButton = null;


	// 12593前缀设置
	private RelativeLayout firstPrefixLayout = null;
	private TextView firstPrefixText = null;
	private CheckBox firstPrefixCheck = null;

	// 17951前缀设置
	private RelativeLayout secondPrefixLayout = null;
	private TextView secondPrefixText = null;
	private CheckBox secondPrefixCheck = null;

	// 其它前缀设置
	EditText customPrefixInput = null;
	CheckBox customPrefixCheck = null;
	
	private ImageView switchImage = null;
	private RelativeLayout switchLayout = null;
	private Button switchButton = null;

	/**
	 * Mirrors ipDialState: loadIpDialState sets it on resume and toggleIpDial flips it.
	 */
	private boolean ipDialOn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ipdial);
		initViews();
		applyThemeIfNeeded();
	}

	/**
	 * The file and key names here must match those read by loadFirstPrefixState and
	 * syncIpDialState. commit writes synchronously before returning.
	 */
	final void saveFirstPrefixState(final boolean checked) {
		PrefsHolder.getInstance().prefs = getSharedPreferences("12593State",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = PrefsHolder.getInstance().prefs.edit();
		editor.putBoolean("12593State", checked);
		editor.commit();
	}

	final void saveSecondPrefixState(final boolean checked) {
		PrefsHolder.getInstance().prefs = getSharedPreferences("17951State",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = PrefsHolder.getInstance().prefs.edit();
		editor.putBoolean("17951State", checked);
		editor.commit();

	}

	/**
	 * Writes the current state read from customPrefixCheck under ipDialCustomState, in a file of
	 * the same name.
	 */
	final void saveCustomPrefixState(final boolean isCustomChecked) {
		PrefsHolder.getInstance().prefs = getSharedPreferences("ipDialCustomState",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = PrefsHolder.getInstance().prefs.edit();
		editor.putBoolean("ipDialCustomState", customPrefixCheck.isChecked());
		editor.commit();
	}

	

	private void initViews() {
		titleView = (TextView) findViewById(R.id.tvTitle);
		titleView.setText("IP拨号设置");
		backButton = (Button) findViewById(R.id.btnLeft);
		backButton.setOnClickListener(this);

		switchLayout = (RelativeLayout) findViewById(R.id.rlSwitch);
		switchLayout.setOnClickListener(this);
		switchImage = (ImageView) findViewById(R.id.ivSwitch);
		switchImage.setOnClickListener(this);
		switchButton = (Button) findViewById(R.id.btnSwitch);
		switchButton.setOnClickListener(this);

		firstPrefixLayout = (RelativeLayout) findViewById(R.id.rl12953);
		firstPrefixLayout.setOnClickListener(this);
		firstPrefixText = (TextView) findViewById(R.id.tv12953);
		firstPrefixText.setOnClickListener(this);
		firstPrefixCheck = (CheckBox) findViewById(R.id.cb12953);
		// Each saved state is loaded before its listener is attached, so restoring the checkbox
		// does not reach IPDialCheckListener.
		loadFirstPrefixState();
		firstPrefixCheck.setOnCheckedChangeListener(new IPDialCheckListener(this));

		secondPrefixLayout = (RelativeLayout) findViewById(R.id.rl17951);
		secondPrefixLayout.setOnClickListener(this);
		secondPrefixText = (TextView) findViewById(R.id.tv17951);
		secondPrefixText.setOnClickListener(this);
		secondPrefixCheck = (CheckBox) findViewById(R.id.cb17951);
		loadSecondPrefixState();
		secondPrefixCheck.setOnCheckedChangeListener(new IPDialToggleListener(this));

		customPrefixInput = (EditText) findViewById(R.id.etCustom);
		loadCustomContent();
		customPrefixInput.addTextChangedListener(new IPDialTextWatcher(this));
		customPrefixCheck = (CheckBox) findViewById(R.id.cbCustom);
		// When the box is checked, loadCustomPrefixState reloads the custom text. Unlike the
		// earlier load, this setText happens after IPDialTextWatcher is attached, so the watcher
		// sees it.
		loadCustomPrefixState();
		customPrefixCheck.setOnCheckedChangeListener(new IPDialSwitchListener(this));

	}

	/**
	 * The checkbox listeners are attached by the time this runs, so each box that was checked goes
	 * through its listener as it is unchecked. loadIpDialState calls this whenever the master
	 * switch is off, so all three boxes are cleared on every such resume.
	 */
	private void hidePrefixFields() {
		firstPrefixLayout.setVisibility(View.GONE);
		secondPrefixLayout.setVisibility(View.GONE);
		customPrefixInput.setVisibility(View.GONE);
		customPrefixCheck.setVisibility(View.GONE);
		if (firstPrefixCheck.isChecked()) {
			firstPrefixCheck.setChecked(false);
		}
		if (secondPrefixCheck.isChecked()) {
			secondPrefixCheck.setChecked(false);
		}
		if (customPrefixCheck.isChecked()) {
			customPrefixCheck.setChecked(false);
		}
	}

	private void showPrefixFields() {
		firstPrefixLayout.setVisibility(View.VISIBLE);
		secondPrefixLayout.setVisibility(View.VISIBLE);
		customPrefixInput.setVisibility(View.VISIBLE);
		customPrefixCheck.setVisibility(View.VISIBLE);
	}

	/**
	 * Flips the master switch, shows or hides the options, then saves the new value. For example,
	 * switching off with the custom box checked unchecks it before ipDialState is saved as false.
	 */
	private void toggleIpDial() {
		if (!ipDialOn) {
			switchImage.setImageResource(R.drawable.switch_on);
			ipDialOn = true;
			showPrefixFields();
		} else {
			switchImage.setImageResource(R.drawable.switch_off);
			ipDialOn = false;
			hidePrefixFields();
		}
		saveIpDialState();
	}

	private void loadIpDialState() {
		PrefsHolder.getInstance().prefs = getSharedPreferences("ipDialState", Context.MODE_PRIVATE);
		ipDialOn = PrefsHolder.getInstance().prefs.getBoolean("ipDialState", false);
		if (ipDialOn) {
			switchImage.setImageResource(R.drawable.switch_on);
			showPrefixFields();
		} else {
			switchImage.setImageResource(R.drawable.switch_off);
			hidePrefixFields();
		}
	}

	private void saveIpDialState() {
		PrefsHolder.getInstance().prefs = getSharedPreferences("ipDialState", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = PrefsHolder.getInstance().prefs.edit();
		editor.putBoolean("ipDialState", ipDialOn);
		editor.commit();
	}

	/**
	 * Missing values default to false, so on a first run every box starts unchecked.
	 */
	private void loadFirstPrefixState() {
		PrefsHolder.getInstance().prefs = getSharedPreferences("12593State", Context.MODE_PRIVATE);
		firstPrefixCheck.setChecked(PrefsHolder.getInstance().prefs.getBoolean("12593State", false));
	}

	private void loadSecondPrefixState() {
		PrefsHolder.getInstance().prefs = getSharedPreferences("17951State", Context.MODE_PRIVATE);
		secondPrefixCheck.setChecked(PrefsHolder.getInstance().prefs.getBoolean("17951State", false));
	}

	private void loadCustomPrefixState() {
		PrefsHolder.getInstance().prefs = getSharedPreferences("ipDialCustomState", Context.MODE_PRIVATE);
		customPrefixCheck.setChecked(PrefsHolder.getInstance().prefs.getBoolean("ipDialCustomState", false));
		if (customPrefixCheck.isChecked()) {
			loadCustomContent();
		}
	}

	final void saveCustomContent() {
		PrefsHolder.getInstance().prefs = getSharedPreferences("ipDialCustomContent",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = PrefsHolder.getInstance().prefs.edit();
		editor.putString("ipDialCustomContent", customPrefixInput.getText().toString());
		editor.commit();
	}

	

	private void loadCustomContent() {
		PrefsHolder.getInstance().prefs = getSharedPreferences("ipDialCustomContent", Context.MODE_PRIVATE);
		String content = PrefsHolder.getInstance().prefs.getString("ipDialCustomContent", "");
		customPrefixInput.setText(content);
		// Places the cursor after the loaded text; for the empty default the position is 0.
		customPrefixInput.setSelection(content.length());
	}
	

	/**
	 * Recomputes the master flag as the OR of the three stored prefix flags. Master on with all
	 * three false stores ipDialState false, and any single true flag stores it true. It reads the
	 * saved preferences, not the checkboxes.
	 */
	public void syncIpDialState() {
		boolean firstPrefixOn = SharedPrefsUtil.getBoolean(IPDial.this, "12593State", "12593State", false);
	
		boolean secondPrefixOn = SharedPrefsUtil.getBoolean(IPDial.this, "17951State", "17951State", false);
		boolean customPrefixOn = SharedPrefsUtil.getBoolean(IPDial.this, "ipDialCustomState", "ipDialCustomState", false);
		if (!firstPrefixOn && !secondPrefixOn && !customPrefixOn) {
			SharedPrefsUtil.putBoolean(IPDial.this, "ipDialState", "ipDialState", false);
		} else {
			SharedPrefsUtil.putBoolean(IPDial.this, "ipDialState", "ipDialState", true);
		}
	}

	public void applyTheme() {
		RelativeLayout topBar = (RelativeLayout) findViewById(R.id.topBar);
		topBar.setBackgroundDrawable(CrashApplication.dingIcon);
		Button btnLeft = (Button) findViewById(R.id.btnLeft);
		btnLeft.setBackgroundDrawable(CrashApplication.backBt);
		ContactsApi.applyThemeBackground(IPDial.this, (RelativeLayout) findViewById(R.id.rela), null);

	}

	public void applyThemeIfNeeded() {
		if (!SharedPrefsUtil.getString(this, "whichThemeINeed", "whichThemeINeed", "").equals("jingdianzhuti")) {
			this.applyTheme();
		}
	}

	@Override
	public void onClick(View v) {
		// The switch row, its button and its image all toggle the same switch. Back syncs the
		// master flag before finishing.
		switch (v.getId()) {
		case R.id.rlSwitch:
			toggleIpDial();
			break;
		case R.id.btnSwitch:
			toggleIpDial();
			break;
		case R.id.ivSwitch:
			toggleIpDial();
			break;
		case R.id.btnLeft:
			syncIpDialState();
			finishActivity(this);
			break;
		default:
			break;
		}

	}

	/**
	 * Runs after onCreate and on every return, so the visible options always follow the stored
	 * master flag.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		this.loadIpDialState();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back syncs and finishes here, then still passes the event to the superclass, whose
		// default handling also runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			syncIpDialState();
			finishActivity(this);
		}
		return super.onKeyDown(keyCode, event);
	}

}
