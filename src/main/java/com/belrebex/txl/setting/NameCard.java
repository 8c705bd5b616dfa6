/*
 * Settings screen for a contact card text, with two switches (initiative and passive sending) and
 * a text field for the card content. Each switch is saved in its own preferences file named after
 * its key and logs an analytics event when flipped. The card text is saved, trimmed, when leaving
 * through the back button. onResume reloads both switches and the text and applies the theme, so
 * the screen shows stored values after every return.
 */
package com.belrebex.txl.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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

public class NameCard extends BaseActivity implements View.OnClickListener {
	private TextView titleView = null;
	private Button backButton = null;
	private ImageView initiativeSwitch = null;
	private ImageView passiveSwitch = null;
	
	private RelativeLayout initiativeLayout = null;
	private RelativeLayout passiveLayout = null;
	private EditText contentInput = null;//编辑名片内容编辑框
	



	/**
	 * Mirrors the initiativeState preference: loadInitiativeState sets it and toggleInitiative
	 * flips it.
	 */
	private boolean initiativeOn; // 是否主动发送名片
	private boolean passiveOn; // 是否被叫自动发送名片
	/**
	 * Holds the last loaded card text; saving reads the edit box instead of this field.
	 */
	private String cardContent = "";//名片内容
	
	/**
	 * Filled as a side effect of getPhoneNumber and getUserName.
	 */
	private String phoneNumber="";
	private String userName = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_namecard);
		initViews();

	}

	private void initViews() {
		titleView = (TextView)findViewById(R.id.tvTitle);
		titleView.setText("主/被叫名片设置");
		backButton = (Button)findViewById(R.id.btnLeft);
		backButton.setOnClickListener(this);
		initiativeSwitch = (ImageView)findViewById(R.id.ivInitiative);
		initiativeSwitch.setOnClickListener(this);
		initiativeLayout = (RelativeLayout)findViewById(R.id.rlInitiative);
		initiativeLayout.setOnClickListener(this);
		passiveSwitch = (ImageView)findViewById(R.id.ivPassive);
		passiveSwitch.setOnClickListener(this);
		passiveLayout = (RelativeLayout)findViewById(R.id.rlPassive);
		passiveLayout.setOnClickListener(this);
		contentInput = (EditText)findViewById(R.id.etCustom);
		contentInput.addTextChangedListener(new CardContentWatcher(this));
	}

	/**
	 * Logs the open or close event before flipping, then commits the new state. togglePassive logs
	 * the same event ids.
	 */
	private void toggleInitiative() {
		if (!initiativeOn) {
			// 统计自动发送名片打开情况
			com.analytics.agent.Analytics.onEvent(NameCard.this, "OPEN_mingpian", "打开名片");
			initiativeSwitch.setImageResource(R.drawable.switch_on);
			initiativeOn = true;
		} else {
			// 统计自动发送名片关闭情况
			com.analytics.agent.Analytics.onEvent(NameCard.this, "CLOSE_mingpian", "关闭名片");
			initiativeSwitch.setImageResource(R.drawable.switch_off);
			initiativeOn = false;
		}
		// Points the shared PrefsHolder.prefs at this file before writing.
		PrefsHolder.getInstance().prefs = getSharedPreferences("initiativeState", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = PrefsHolder.getInstance().prefs.edit();
		editor.putBoolean("initiativeState", initiativeOn);
		editor.commit();
	}
	private void togglePassive(){
		if (!passiveOn) {
			// 统计自动发送名片打开情况
			com.analytics.agent.Analytics.onEvent(NameCard.this, "OPEN_mingpian", "打开名片");
			passiveSwitch.setImageResource(R.drawable.switch_on);
			passiveOn = true;
		} else {
			// 统计自动发送名片关闭情况
			com.analytics.agent.Analytics.onEvent(NameCard.this, "CLOSE_mingpian", "关闭名片");
			passiveSwitch.setImageResource(R.drawable.switch_off);
			passiveOn = false;
		}
		PrefsHolder.getInstance().prefs = getSharedPreferences("passiveState", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = PrefsHolder.getInstance().prefs.edit();
		editor.putBoolean("passiveState", passiveOn);
		editor.commit();
	}

	private void loadInitiativeState() {
		PrefsHolder.getInstance().prefs = getSharedPreferences("initiativeState", Context.MODE_PRIVATE);
		initiativeOn = PrefsHolder.getInstance().prefs.getBoolean("initiativeState", false);
		if (initiativeOn) {
			initiativeSwitch.setImageResource(R.drawable.switch_on);
		} else {
			initiativeSwitch.setImageResource(R.drawable.switch_off);
		}
	}
	private void loadPassiveState() {
		PrefsHolder.getInstance().prefs = getSharedPreferences("passiveState", Context.MODE_PRIVATE);
		passiveOn = PrefsHolder.getInstance().prefs.getBoolean("passiveState", false);
		if (passiveOn) {
			passiveSwitch.setImageResource(R.drawable.switch_on);
		} else {
			passiveSwitch.setImageResource(R.drawable.switch_off);
		}
	}
	final void saveCardContent(){
		PrefsHolder.getInstance().prefs = getSharedPreferences("nameCardContent",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = PrefsHolder.getInstance().prefs.edit();
		// The text is trimmed before storing, so surrounding spaces and blank lines are dropped. A
		// blank box stores an empty string, which later loads as an empty card rather than the
		// default text.
		editor.putString("nameCardContent", contentInput.getText().toString().trim());
		editor.commit();
	}
	private void loadCardContent(){
		PrefsHolder.getInstance().prefs = getSharedPreferences("nameCardContent", Context.MODE_PRIVATE);
		// Java evaluates the default argument before the lookup, so the name and number are read
		// on every load even when saved text exists. With nothing saved, userName "X" and phoneNum
		// "123" give "你好,我是X,以下是我的联系方式:123 请惠存,谢谢". Missing values become empty strings.
		cardContent=PrefsHolder.getInstance().prefs.getString("nameCardContent", "你好,我是"+this.getUserName()+",以下是我的联系方式:"+this.getPhoneNumber()+" 请惠存,谢谢");
		// This runs after CardContentWatcher is attached in initViews, so each resume's reload
		// reaches the watcher.
		contentInput.setText(cardContent);
	}
	private String getPhoneNumber(){
		// 获取本机手机号
		PrefsHolder.getInstance().prefs = getSharedPreferences("phoneNum", Context.MODE_PRIVATE);
		phoneNumber = PrefsHolder.getInstance().prefs.getString("phoneNum", "");
		return phoneNumber;
	}
	private String getUserName(){
		// 获取本机所属用户名
		PrefsHolder.getInstance().prefs = getSharedPreferences("userName", Context.MODE_PRIVATE);
		userName = PrefsHolder.getInstance().prefs.getString("userName", "");
		return userName;
	}
	public void applyTheme() {
		RelativeLayout topBar = (RelativeLayout) findViewById(R.id.topBar);
		topBar.setBackgroundDrawable(CrashApplication.dingIcon);
		Button btnLeft = (Button) findViewById(R.id.btnLeft);
		btnLeft.setBackgroundDrawable(CrashApplication.backBt);
		ContactsApi.applyThemeBackground(NameCard.this, (RelativeLayout) findViewById(R.id.rela), null);
	}

	public void applyThemeIfNeeded() {
		if (!SharedPrefsUtil.getString(this, "whichThemeINeed", "whichThemeINeed", "").equals("jingdianzhuti")) {
			this.applyTheme();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlInitiative:
			toggleInitiative();
			break;
		case R.id.ivInitiative:
			toggleInitiative();
			break;
		case R.id.rlPassive:
			togglePassive();
			break;
		case R.id.ivPassive:
			togglePassive();
			break;
		case R.id.btnLeft:
			// finishActivity does not end this method, so the card text is still saved after the
			// finish request.
			finishActivity(this);
			this.saveCardContent();
			break;
		default:
			break;
		}
	}
	/**
	 * onCreate only builds the views; all stored state and the theme are applied here, on first
	 * show and on every return.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		this.loadInitiativeState();
		this.loadPassiveState();
		this.loadCardContent();
		this.applyThemeIfNeeded();
	}
}
