/*
 * Shows three actions: set or unset the own department, group SMS, and cancel. onCreate labels the
 * first button from the intent extras and the saved deptid, and sizes the panel to the screen.
 * onClick reports the choice back to the caller through result codes 30 and 20 with a boolean
 * extra.
 */
package com.belrebex.txl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.belrebex.txl.utils.SharedPrefsUtil;

public class DialogButtom extends Activity implements View.OnClickListener {
	private Button setDeptButton;//设为常用部门
	private Button groupSmsButton;//群发短信
	private Button cancelButton;//取消按钮
	private Button sendCardButton;//发送名片
	private int screenHeight = 0;
	private RelativeLayout contentLayout=null;
	
	/**
	 * Sets the panel height to a quarter of the screen height plus 35 pixels; a 1920-pixel-tall
	 * screen gives 1920/4+35 = 515. It looks up R.id.RelativeLayout, so setContentView must
	 * already have run.
	 */
	public void adjustLayoutHeight(Activity context){
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);// 获取当前手机分辨率 W * H
		screenHeight = dm.heightPixels;
		System.out.println("手机屏幕分辨率为:"+dm.widthPixels + "* " + dm.heightPixels);
		contentLayout = (RelativeLayout) findViewById(R.id.RelativeLayout);
		contentLayout.getLayoutParams().height = screenHeight/4+35;	
		System.out.println("height === "+contentLayout.getLayoutParams().height);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// Returns code 30 with quxiaobumen=true whichever label the button currently shows.
		case R.id.more_sheweichangyong:
			intent.putExtra("quxiaobumen", true);
			setResult(30, intent);
			finish();
			break;
		case R.id.more_saveToLoaction:
			intent.putExtra("qunfa", true);
			setResult(20, intent);
			finish();
			break;
		// Finishes without setResult, so the caller gets the default canceled result.
		case R.id.more_cancle:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buttom);
		
		setDeptButton = (Button) findViewById(R.id.more_sheweichangyong);
		groupSmsButton = (Button) findViewById(R.id.more_saveToLoaction);
		sendCardButton = (Button) findViewById(R.id.send_nameCard);
		cancelButton = (Button) findViewById(R.id.more_cancle);
		
		Intent intent = getIntent();
		
		boolean needChange = intent.getBooleanExtra("needChange", false);
		String id = intent.getStringExtra("deptid");
		String myInitialId = SharedPrefsUtil.getString(this, "addressbook", "deptid", "");

		// A false needChange always shows the cancel label. Otherwise the label depends on whether
		// the saved deptid equals the intent's deptid, and a missing deptid extra counts as
		// different.
		if (!needChange) {
			setDeptButton.setText("取消设为本部门");
		}
		else if (needChange){
			if(!myInitialId.equals(id)){
				setDeptButton.setText("设为本部门");
			} else {
				setDeptButton.setText("取消设为本部门");
			}
		}
		groupSmsButton.setText("群发短信");
		sendCardButton.setVisibility(View.GONE);
		setDeptButton.setOnClickListener(this);
		groupSmsButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		
		contentLayout = (RelativeLayout) findViewById(R.id.RelativeLayout);
		// This fixed 350 is replaced by adjustLayoutHeight two lines below.
		contentLayout.getLayoutParams().height = 350;	
		System.out.println("高度: "+contentLayout.getLayoutParams().height);
		adjustLayoutHeight(this);	
	}
}
