/*
 * Settings screen for a gesture lock: one row switches the lock on or off, and while it is on a
 * second row offers to change the gesture. The lock flag and the saved gesture live in the "State"
 * preferences file under isLock and myPassword. loadLockState redraws the switch from isLock on
 * every resume. Setting a gesture happens in MyCustomViewActivity, started with fromWhere
 * "changepassword".
 */
package com.belrebex.txl.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrebex.txl.CrashApplication;
import com.belrebex.txl.R;
import com.belrebex.txl.base.BaseActivity;
import com.belrebex.txl.handlock.MyCustomViewActivity;
import com.belrebex.txl.prefs.PrefsHolder;
import com.belrebex.txl.utils.ContactsApi;
import com.belrebex.txl.utils.SharedPrefsUtil;

import java.util.Timer;
import java.util.TimerTask;

public class HandLock extends BaseActivity implements View.OnClickListener {
	private TextView titleView = null;
	private Button backButton = null;
	private RelativeLayout setLockLayout = null;
	private Button setLockButton = null;
	private ImageView lockSwitchImage = null;
	
	private RelativeLayout passwordLayout = null;
	/**
	 * Checked in onResume. Once true, the next resume opens the gesture screen and resets this
	 * flag.
	 */
	boolean pendingChangePassword = false;
	/**
	 * In-memory copy of the switch: toggleLock flips it and loadLockState overwrites it from
	 * isLock.
	 */
	private boolean locked; // 是否锁定
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_handlock);
		initViews();
		applyThemeIfNeeded();
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.tvTitle);
		titleView.setText("手势锁设置");
		backButton = (Button) findViewById(R.id.btnLeft);
		backButton.setOnClickListener(this);
		setLockLayout = (RelativeLayout) findViewById(R.id.rlSetHandLock);
		setLockLayout.setOnClickListener(this);
		setLockButton = (Button) findViewById(R.id.btnSetHandLock);
		setLockButton.setOnClickListener(this);
		lockSwitchImage = (ImageView) findViewById(R.id.ivSetHandLock);
		passwordLayout = (RelativeLayout) findViewById(R.id.rlHandLock);
		passwordLayout.setOnClickListener(this);
	}

	/**
	 * Turning off clears the stored gesture to an empty string and saves isLock as false. Turning
	 * on changes only this flag and the views, and opens the gesture screen only when no gesture
	 * is stored. isLock is read again by loadLockState on the next resume.
	 */
	private void toggleLock() {
		if (locked) {
			SharedPrefsUtil.putString(this, "State", "myPassword", "");//清空密码
			lockSwitchImage.setImageResource(R.drawable.switch_off);
			locked = false;
			passwordLayout.setVisibility(View.GONE);
			SharedPrefsUtil.putBoolean(this, "State", "isLock", false);
		} else {
			lockSwitchImage.setImageResource(R.drawable.switch_on);
			locked = true;
			passwordLayout.setVisibility(View.VISIBLE);
			if (SharedPrefsUtil.getString(this, "State", "myPassword", "").equals("")) {
				Intent myCustomViewActivity = new Intent(this, MyCustomViewActivity.class);
				myCustomViewActivity.putExtra("fromWhere", "changepassword");
				TimerTask launchIntentTask = new LaunchIntentTask(this, myCustomViewActivity);
				// A delay of 0 runs LaunchIntentTask at once, on the Timer's own background thread
				// rather than the UI thread.
				new Timer().schedule(launchIntentTask, 0L);
			}
		}
	}

	private void loadLockState() {
		// Points the shared PrefsHolder singleton at the State file, so any code that later reads
		// PrefsHolder.prefs sees this file.
		PrefsHolder.getInstance().prefs = getSharedPreferences("State", Context.MODE_PRIVATE);
		locked = PrefsHolder.getInstance().prefs.getBoolean("isLock", false);
		if (locked) {
			lockSwitchImage.setImageResource(R.drawable.switch_on);
			passwordLayout.setVisibility(View.VISIBLE);
		} else {
			lockSwitchImage.setImageResource(R.drawable.switch_off);
			passwordLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Asks for confirmation. What each answer does is left to HandLockConfirmListener and
	 * HandLockCancelListener, which both receive this activity.
	 */
	private void showChangePasswordDialog() {
		AlertDialog changePasswordDialog = new AlertDialog.Builder(this).setMessage("确定修改手势密码？").setPositiveButton("修改", new HandLockConfirmListener(this))
				.setNegativeButton("不修改", new HandLockCancelListener(this)).create();
		changePasswordDialog.show();
	}

	public void applyTheme() {
		RelativeLayout topBar = (RelativeLayout) findViewById(R.id.topBar);
		topBar.setBackgroundDrawable(CrashApplication.dingIcon);
		Button btnLeft = (Button) findViewById(R.id.btnLeft);
		btnLeft.setBackgroundDrawable(CrashApplication.backBt);
		ContactsApi.applyThemeBackground(HandLock.this, (RelativeLayout) findViewById(R.id.rela), null);
	}

	public void applyThemeIfNeeded() {
		if (!SharedPrefsUtil.getString(this, "whichThemeINeed", "whichThemeINeed", "").equals("jingdianzhuti")) {
			this.applyTheme();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The row and its button share one action, so a tap on either flips the lock once.
		case R.id.rlSetHandLock:
			toggleLock();
			break;
		case R.id.btnSetHandLock:
			toggleLock();
			break;
		case R.id.rlHandLock:
			showChangePasswordDialog();
			break;
		case R.id.btnLeft:
			finishActivity(this);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		this.loadLockState();
		if (pendingChangePassword) {
			Intent i = new Intent();
			i.putExtra("fromWhere", "changepassword");
			i.setClass(HandLock.this, MyCustomViewActivity.class);
			// The flag is reset before startActivity, so each request opens the gesture screen
			// only once.
			pendingChangePassword = false;
			startActivity(i);
		}
	}

}
