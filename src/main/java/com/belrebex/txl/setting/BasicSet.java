/*
 * Shows the basic settings screen, reading each feature's on/off state from its own
 * SharedPreferences file on every resume and painting the matching label or switch icon. Taps on a
 * row, its button or its switch icon all go through one click handler. That handler either opens a
 * sub-screen for the feature or, for the call-help and dual-card switches, flips the value in
 * place and writes it back at once. Reloading in onResume means changes made in sub-screens appear
 * when the user comes back. The text-size label is filled from preferences at creation and
 * refreshed from the result the size screen returns.
 */
package com.belrebex.txl.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.analytics.agent.Analytics;
import com.belrebex.txl.CrashApplication;
import com.belrebex.txl.R;
import com.belrebex.txl.base.BaseActivity;
import com.belrebex.txl.prefs.PrefsHolder;
import com.belrebex.txl.utils.ContactsApi;
import com.belrebex.txl.utils.SharedPrefsUtil;

public class BasicSet extends BaseActivity implements View.OnClickListener {
	private                TextView       title  = null;
	private                TextView       textSizeText               = null;
	private                Button         leftButton                 = null;
	private                Button         setFontButton              = null;
	private                RelativeLayout setFontLayout              = null;
	private                Button         massSetButton              = null;
	private                RelativeLayout massSetLayout              = null;
	private                Button         smsNameButton              = null;
	private                TextView       smsNameText                = null;
	private                RelativeLayout smsNameLayout              = null;
	private                Button         callHelpButton             = null;
	private                RelativeLayout callHelpLayout             = null;
	private                ImageView      callHelpSwitch             = null;
	private                ImageView      dualMobileSwitch           = null;
	private                RelativeLayout dualMobileLayout           = null;
	private                Button         callReplyButton            = null;
	private                RelativeLayout callReplyLayout            = null;
	private                TextView       callReplyText              = null;
	private                Button         runModeButton              = null;
	private                RelativeLayout runModeLayout              = null;
	private                TextView       runModeText                = null;
	private                Button         ipDialButton               = null;
	private                RelativeLayout ipDialLayout               = null;
	private                TextView       ipDialText                 = null;
	private                Button         nameCardButton             = null;
	private                RelativeLayout nameCardLayout             = null;
	private                TextView       nameCardText               = null;
	private ScrollView                    scrollView                 = null;
	/**
	 * Holds the value the next dual-card toggle will write, which is the inverse of the stored
	 * flag: onResume sets it false when the stored flag is true, and toggleDualMobile inverts it
	 * after each write.
	 */
	private boolean                       dualMobileOn               = true;
	/**
	 * These three mirror what their load methods last read and are used here only to pick label
	 * text and colour.
	 */
	private boolean                       callReplyOn                = false;
	private boolean                       smsNameOn                  = true;
	private boolean                       ipDialOn                   = false;
	/**
	 * Both name-card flags come from two separate preference files in loadNameCardState; either
	 * one being true marks the feature as opened.
	 */
	private boolean                       initiativeEnabled;
	private boolean                       passiveEnabled;
	boolean enabled = true;
	/**
	 * Mirrors "needShow" in the "save" file, default true; toggleCallHelp inverts and persists it.
	 */
	private boolean callHelpOn = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_basicset);
		initViews();
		applyThemeIfNeeded();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A stored true means dual-card is on, so the switch shows on and the next toggle must
		// write false.
		if (isDualMobile()) {
			dualMobileSwitch.setImageResource(R.drawable.switch_on);
			dualMobileOn = false;
		} else {
			dualMobileSwitch.setImageResource(R.drawable.switch_off);
			dualMobileOn = true;
		}
		// Every state is reloaded on each resume so values changed in the sub-screens opened from
		// here are shown on return.
		loadSmsNameState();
		loadCallReplyState();
		loadRunModeState();
		loadIpDialState();
		loadNameCardState();// 初始化名片交换的开启状态
		loadCallHelpState();
	}
	
	private void loadCallHelpState() {
		SharedPreferences settings = getSharedPreferences("save", Context.MODE_PRIVATE);
		// A missing key counts as on, so the call assistant stays enabled until the user turns it
		// off.
		callHelpOn = settings.getBoolean("needShow", true);
		if(callHelpOn) {
			callHelpSwitch.setImageResource(R.drawable.switch_on);
		} else {
			callHelpSwitch.setImageResource(R.drawable.switch_off);
		}
	}

	/**
	 * 加载名片交换的开启情况
	 */
	private void loadNameCardState() {
		// Each state lives in its own preference file with a key of the same name; the shared
		// PrefsHolder field is reassigned before each read, so it is left pointing at whichever
		// file was read last.
		PrefsHolder.getInstance().prefs = getSharedPreferences("initiativeState", Context.MODE_PRIVATE);
		initiativeEnabled = PrefsHolder.getInstance().prefs.getBoolean("initiativeState", false);
		PrefsHolder.getInstance().prefs = getSharedPreferences("passiveState", Context.MODE_PRIVATE);
		passiveEnabled = PrefsHolder.getInstance().prefs.getBoolean("passiveState", false);
		// The row reads as opened when either direction is enabled, e.g. initiative false and
		// passive true still shows 已开启.
		if (initiativeEnabled || passiveEnabled) {
			nameCardText.setTextColor(getResources().getColor(R.color.open));
			nameCardText.setText("已开启");
		} else {
			nameCardText.setTextColor(getResources().getColor(R.color.close));
			nameCardText.setText("已关闭");
		}
	}

	/**
	 * 加载IP拨号的开启状态
	 */
	private void loadIpDialState() {
		PrefsHolder.getInstance().prefs = getSharedPreferences("ipDialState", Context.MODE_PRIVATE);
		ipDialOn = PrefsHolder.getInstance().prefs.getBoolean("ipDialState", false);
		if (ipDialOn) {
			ipDialText.setTextColor(getResources().getColor(R.color.open));
			ipDialText.setText("已开启");
		} else {
			ipDialText.setTextColor(getResources().getColor(R.color.close));
			ipDialText.setText("已关闭");
		}
	}

	/**
	 * 加载短信名称设置的开启状态
	 */
	private void loadSmsNameState() {
		PrefsHolder.getInstance().prefs = getSharedPreferences("smsNameState", Context.MODE_PRIVATE);
		// Unlike the other flags, a missing SMS-name key defaults to on.
		smsNameOn = PrefsHolder.getInstance().prefs.getBoolean("smsNameState", true);
		if (smsNameOn) {
			smsNameText.setTextColor(getResources().getColor(R.color.open));
			smsNameText.setText("已开启");
		} else {
			smsNameText.setTextColor(getResources().getColor(R.color.close));
			smsNameText.setText("已关闭");
		}
	}

	/**
	 * 加载智能拒听回复状态
	 */
	private void loadCallReplyState() {
		PrefsHolder.getInstance().prefs = getSharedPreferences("callReplyState", Context.MODE_PRIVATE);
		callReplyOn = PrefsHolder.getInstance().prefs.getBoolean("callReplyState", false);
		if (callReplyOn) {
			callReplyText.setTextColor(getResources().getColor(R.color.open));
			callReplyText.setText("已开启");
		} else {
			callReplyText.setTextColor(getResources().getColor(R.color.close));
			callReplyText.setText("已关闭");
		}
	}

	/**
	 * 加载是否极速模式
	 */
	private void loadRunModeState() {
		// Both modes use the open colour; only the label text differs.
		boolean isFastMode = PrefsHolder.getInstance().isFastMode(this);
		if (isFastMode) {
			runModeText.setTextColor(getResources().getColor(R.color.open));
			runModeText.setText("极速模式");
		} else {
			runModeText.setTextColor(getResources().getColor(R.color.open));
			runModeText.setText("普通模式");
		}
	}

	private void initViews() {
		title = (TextView) findViewById(R.id.tvTitle);
		title.setText("基本设置");
		
		leftButton = (Button) findViewById(R.id.btnLeft);
		leftButton.setOnClickListener(this);
		
		// refreshTextSize needs this view, so it must be found before that call.
		textSizeText = (TextView) findViewById(R.id.tvTextSize);
		refreshTextSize();
		setFontButton = (Button) findViewById(R.id.btnSetFont);
		setFontButton.setOnClickListener(this);
		
		massSetButton = (Button) findViewById(R.id.btnMassSet);
		massSetButton.setOnClickListener(this);
		
		smsNameButton = (Button) findViewById(R.id.btnSMSName);
		smsNameButton.setOnClickListener(this);
		
		smsNameText = (TextView) findViewById(R.id.tvSMSNameState);
		
		// Call-help can be flipped from its button, its row or the switch icon itself; all three
		// reach toggleCallHelp.
		callHelpButton = (Button) findViewById(R.id.btnCallHelp);
		callHelpButton.setOnClickListener(this);
		callHelpSwitch = (ImageView) findViewById(R.id.ivCallHelp);
		callHelpSwitch.setOnClickListener(this);
		// The dual-card switch icon and its row both reach toggleDualMobile.
		dualMobileSwitch = (ImageView) findViewById(R.id.ivDualMobile);
		dualMobileSwitch.setOnClickListener(this);
		
		callReplyButton = (Button) findViewById(R.id.btnCallReply);
		callReplyButton.setOnClickListener(this);
		callReplyText = (TextView) findViewById(R.id.tvCallReplyState);
		
		// Each row layout also listens so that tapping anywhere on the row acts like its button.
		setFontLayout = (RelativeLayout) findViewById(R.id.rlSetFont);
		setFontLayout.setOnClickListener(this);
		
		massSetLayout = (RelativeLayout) findViewById(R.id.rlMassSet);
		massSetLayout.setOnClickListener(this);
		
		smsNameLayout = (RelativeLayout) findViewById(R.id.rlSMSName);
		smsNameLayout.setOnClickListener(this);
		
		callHelpLayout = (RelativeLayout) findViewById(R.id.rlCallHelp);
		callHelpLayout.setOnClickListener(this);
		
		dualMobileLayout = (RelativeLayout) findViewById(R.id.rlDualMobile);
		dualMobileLayout.setOnClickListener(this);
		
		callReplyLayout = (RelativeLayout) findViewById(R.id.rlCallReply);
		callReplyLayout.setOnClickListener(this);
		
		runModeButton = (Button) findViewById(R.id.btnRunMode);
		runModeButton.setOnClickListener(this);
		runModeLayout = (RelativeLayout) findViewById(R.id.rlRunMode);
		runModeLayout.setOnClickListener(this);
		runModeText = (TextView) findViewById(R.id.tvRunModeState);
		
		ipDialButton = (Button) findViewById(R.id.btnIPDial);
		ipDialButton.setOnClickListener(this);
		ipDialLayout = (RelativeLayout) findViewById(R.id.rlIPDial);
		ipDialLayout.setOnClickListener(this);
		ipDialText = (TextView) findViewById(R.id.tvIPDial);
		
		nameCardButton = (Button) findViewById(R.id.btnNameCard);
		nameCardButton.setOnClickListener(this);
		
		nameCardLayout = (RelativeLayout) findViewById(R.id.rlNameCard);
		nameCardLayout.setOnClickListener(this);
		
		nameCardText = (TextView) findViewById(R.id.tvNameCard);
		
		initScrollView();
	}

	private void initScrollView() {
        scrollView = (ScrollView) findViewById(R.id.ScrollView);
        // Touch events on the scroll view go to a BasicSetTouchListener built with this activity.
        scrollView.setOnTouchListener(new BasicSetTouchListener(this));
	}

	@Override
	public void onClick(View view) {
		// Views with the same purpose share one target method, so adding a setting means
		// registering its views in initViews and adding their ids here.
		switch (view.getId()) {
		case R.id.btnLeft:
			finishActivity(this);
			break;
		
		case R.id.btnSetFont:
			openTextSizeSetting();
			break;

		case R.id.rlSetFont:
			openTextSizeSetting();
			break;
			
		case R.id.btnMassSet:
			openMassSet();
			break;

		case R.id.rlMassSet:
			openMassSet();
			break;
			
		case R.id.btnSMSName:
			openSmsName();
			break;

		case R.id.rlSMSName:
			openSmsName();
			break;
			
		case R.id.btnCallHelp:
			toggleCallHelp();
			break;

		case R.id.rlCallHelp:
			toggleCallHelp();
			break;
			
		case R.id.ivCallHelp:
			toggleCallHelp();
			break;
		case R.id.btnDualMobile:
			toggleDualMobile();
			break;

		case R.id.rlDualMobile:
			toggleDualMobile();
			break;
		case R.id.ivDualMobile:
			toggleDualMobile();
			break;
		case R.id.btnCallReply:
			openCallReply();
			break;

		case R.id.rlCallReply:
			openCallReply();
			break;
			
		case R.id.btnRunMode:
			openRunMode();
			break;

		case R.id.rlRunMode:
			openRunMode();
			break;
		case R.id.btnIPDial:
			openIpDial();
			break;

		case R.id.rlIPDial:
			openIpDial();
			break;
		case R.id.rlNameCard:
			openNameCard();
			break;

		case R.id.btnNameCard:
			openNameCard();
			break;
		default:
			break;
		}
	}

	/**
	 * 打开IP拨号设置页面
	 */
	private void openIpDial() {
		openActivityWithEvent(this, IPDial.class, false, "", "");
	}

	/**
	 * 打开名片交换
	 */
	private void openNameCard() {
		openActivityWithEvent(this, NameCard.class, false, "", "");
	}

	/**
	 * 打开文字大小设置页面
	 */
	private void openTextSizeSetting() {
		Intent intent = new Intent(BasicSet.this, SetTextSize.class);
		// Launched with request code 50; onActivityResult updates the label on result code 50, not
		// on the request code.
		startActivityForResult(intent, 50);
		Analytics.onEvent(this, "textSize", "文字大小");
	}
	/**
	 * 打开群发设置页面
	 */
	private void openMassSet() {
		openActivityWithEvent(this, QunfaSetting.class, false, "", "");
	}

	/**
	 * 打开短信名称设置页面
	 */
	private void openSmsName() {
		openActivityWithEvent(this, SMSName.class, false, "", "");
	}
	
	/**
	 * 开关来电助手
	 */
	private void toggleCallHelp() {
		// Turning off shows a toast saying colleagues' calls will no longer be announced; turning
		// on is silent.
		if(callHelpOn) {
			callHelpOn = false;
			callHelpSwitch.setImageResource(R.drawable.switch_off);
			showToast("关闭来电助手，您同事来电时，《集团号簿》将不再提示来电信息.");
		} else {
			callHelpOn = true;
			callHelpSwitch.setImageResource(R.drawable.switch_on);
		}
		// commit writes synchronously, so the value is stored before the method returns and the
		// next loadCallHelpState sees it.
		SharedPreferences settings = getSharedPreferences("save", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("needShow", callHelpOn);
		editor.commit();
	}
	
	/**
	 * 开关双卡
	 */
	private void toggleDualMobile() {
		SharedPreferences settings = getSharedPreferences("doublecard", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
			// Writes the current dualMobileOn, then inverts it: e.g. true stores double=true,
			// shows the on icon and leaves false for the next tap.
			if( dualMobileOn) {
				dualMobileSwitch.setImageResource(R.drawable.switch_on);
				editor.putBoolean("double", dualMobileOn);
				editor.commit();
				dualMobileOn = false;
			}
			else if(!dualMobileOn ) {
				dualMobileSwitch.setImageResource(R.drawable.switch_off);
				editor.putBoolean("double", dualMobileOn);
				editor.commit();
				dualMobileOn = true;
			}
		
	}

	/**
	 * 打开智能拒听设置页面
	 */
	private void openCallReply() {
		openActivityWithEvent(this, CallReply.class, false, "", "");
	}
	
	/**
	 * 打开是否极速模式页
	 */
	private void openRunMode() {
		openActivityWithEvent(this, RunMode.class, false, "", "");
	}

	/**
	 * 根据设置更新文字大小
	 */
	public void refreshTextSize() {
		// Stored in "setTextSize" under "type" with default 1; only 1, 2 and 3 map to labels, and
		// any other value leaves the label as it was.
		int nSize = SharedPrefsUtil.getInt(this, "setTextSize", "type", 1);
		if(nSize == 1) {
			textSizeText.setText("普通");
		} else if(nSize == 2) {
			textSizeText.setText("大");
		} else if(nSize == 3) {
			textSizeText.setText("特大");
		}
	}

	public boolean isDualMobile() {
		boolean isDual = false;
			// Reads the flag toggleDualMobile writes; a missing key means off.
			SharedPreferences settings = getSharedPreferences("doublecard", Context.MODE_PRIVATE);
			isDual = settings.getBoolean("double", false);
			return isDual;
	}

	public void applyTheme() {
		// Replaces the top bar and back button backgrounds with drawables held statically on
		// CrashApplication, then lets ContactsApi theme the root layout.
		RelativeLayout topBar = (RelativeLayout) findViewById(R.id.topBar);
		topBar.setBackgroundDrawable(CrashApplication.dingIcon);

		Button backBt = (Button) findViewById(R.id.btnLeft);
		backBt.setBackgroundDrawable(CrashApplication.backBt);
		ContactsApi.applyThemeBackground(this,
				(RelativeLayout) findViewById(R.id.rela), null);
	}

	public void applyThemeIfNeeded() {
		// The custom theme is applied whenever the stored theme name is anything other than
		// "jingdianzhuti".
		String which = SharedPrefsUtil.getString(this, "whichThemeINeed", "whichThemeINeed", "");
		if(!which.equals("jingdianzhuti")){
			applyTheme();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bundle b = data.getExtras();
		// The chosen size comes back as the "size" extra of the returned intent.
		int nSize = b.getInt("size");
		
		switch (resultCode) {
		// Only result code 50 updates the label, which is also recoloured with the open colour,
		// e.g. size 3 gives 特大.
		case 50:
			textSizeText.setTextColor(getResources().getColor(R.color.open));
			if(nSize == 1) {
				textSizeText.setText("普通");
			} else if(nSize == 2) {
				textSizeText.setText("大");
			} else if(nSize == 3) {
				textSizeText.setText("特大");
			}
			break;

		default:
			break;
		}
	}
}
