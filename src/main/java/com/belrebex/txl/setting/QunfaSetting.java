/*
 * Lets the user pick one of two group-SMS send types, stored as 1 or 2 under key "type" in the
 * "qunfaType" preferences and copied into Loading.sendType. onCreate binds the views, then
 * updateSelection highlights the saved choice, then the theme is applied unless the classic theme
 * is chosen. A tap on either row or its label goes through onClick, which saves the new type and
 * repaints both rows directly.
 */
package com.belrebex.txl.setting;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrebex.txl.CrashApplication;
import com.belrebex.txl.Loading;
import com.belrebex.txl.R;
import com.belrebex.txl.utils.ContactsApi;
import com.belrebex.txl.utils.SharedPrefsUtil;

/**
 * 群发短信设置
 *
 */
public class QunfaSetting extends Activity implements View.OnClickListener {
	TextView longNumText;
	TextView shortNumText;
	RelativeLayout longRow;
	RelativeLayout shortRow;
	ImageView longTick;
	ImageView shortTick;
	Button backButton;
	// 初始化
	public void initViews() {
		
		TextView title = (TextView) findViewById(R.id.tvTitle);
		title.setText("群发短信设置");
		backButton = (Button) findViewById(R.id.btnLeft);
		longTick = (ImageView) findViewById(R.id.gougou_01);
		shortTick = (ImageView) findViewById(R.id.gougou_03);
		longRow = (RelativeLayout) findViewById(R.id.qunfa_01);
		shortRow = (RelativeLayout) findViewById(R.id.qunfa_03);
		longNumText = (TextView) findViewById(R.id.longNum);
		shortNumText = (TextView) findViewById(R.id.shortNum);
		// Each row and its label share this listener, so a tap on either lands in the same onClick
		// case.
		backButton.setOnClickListener(this);
		longRow.setOnClickListener(this);
		shortRow.setOnClickListener(this);
		longNumText.setOnClickListener(this);
		shortNumText.setOnClickListener(this);
	}
	// 保存短信发送类型
	public void saveType(int i){
		// Writes to preferences first so the choice survives a restart, then updates the static
		// field that other code reads in this process.
		SharedPrefsUtil.putInt(QunfaSetting.this, "qunfaType", "type", i);
		Loading.sendType = i;
	}
	// 更新选中的短信发送类型
	public void updateSelection(){
		// Defaults to 1 when nothing is saved, so a first visit shows type 1 ticked; a stored
		// value other than 1 or 2 leaves the views as the layout drew them.
		int i = SharedPrefsUtil.getInt(QunfaSetting.this,"qunfaType", "type",1);
		if (i==1) {
			// 类型1 选中
			longNumText
					.setTextColor(getResources().getColor(R.color.setTextSize));
			shortNumText.setTextColor(Color.BLACK);
			longTick.setVisibility(View.VISIBLE);
			shortTick.setVisibility(View.GONE);
		}else if (i==2) {
			// 类型2 选中
			shortNumText
					.setTextColor(getResources().getColor(R.color.setTextSize));
			longNumText.setTextColor(Color.BLACK);
			shortTick.setVisibility(View.VISIBLE);
			longTick.setVisibility(View.GONE);
		}
		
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
		ContactsApi
				.applyThemeBackground(QunfaSetting.this, mRela, null);
	}
	/**
	 * 只有当所选的主题不是经典主题时 才应用主题
	 */
	public void applyThemeIfNeeded() {
		// The empty default means a missing setting also counts as non-classic, so the theme is
		// applied.
		String which = SharedPrefsUtil.getString(
				QunfaSetting.this,"whichThemeINeed","whichThemeINeed", "");
		if (!which.equals("jingdianzhuti")) {
			applyTheme();
		}
	}
	
	@Override
	public void onClick(View v) {

		
		switch (v.getId()) {
		case R.id.qunfa_01:
		case R.id.longNum:
			// 类型1 选项
			saveType(1);
			longNumText
					.setTextColor(getResources().getColor(R.color.setTextSize));
			shortNumText.setTextColor(Color.BLACK);
			longTick.setVisibility(View.VISIBLE);
			shortTick.setVisibility(View.GONE);
			break;
		case R.id.qunfa_03:
		case R.id.shortNum:
			// 类型2 选项
			saveType(2);
			shortNumText
					.setTextColor(getResources().getColor(R.color.setTextSize));
			longNumText.setTextColor(Color.BLACK);
			shortTick.setVisibility(View.VISIBLE);
			longTick.setVisibility(View.GONE);
			break;
		case R.id.btnLeft:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qunfa_setting);
		// initViews must run before updateSelection, which uses the fields it fills.
		initViews();
		// 根据保存的短信发送类型 更新显示
		updateSelection();
		
		applyThemeIfNeeded();
	}
}
