package com.belrebex.txl;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.belrebex.txl.base.BaseActivity;
import com.belrebex.txl.prefs.PrefsHolder;
import com.belrebex.txl.feedback.PhoneActions;
import com.belrebex.txl.utils.SharedPrefsUtil;

public class IpDialBottom extends BaseActivity implements View.OnClickListener{
    
    private RelativeLayout layoutIpDial = null;
    
    private Button callButton = null;
    private Button button12593 = null;
    private Button button17951 = null;
    private Button customButton = null;
    private Button cancelButton = null;
    private String customContent = "";
    private int layoutHeight = 0;
    private int buttonHeight = 0;
    
    private void initViews() {
    	callButton = (Button)findViewById(R.id.btnCall);
    	callButton.setOnClickListener(this);
    	button12593 = (Button)findViewById(R.id.btn12593);
    	button12593.setOnClickListener(this);
    	button17951 = (Button)findViewById(R.id.btn17951);
    	button17951.setOnClickListener(this);
    	customButton = (Button)findViewById(R.id.btnCustom);
    	customButton.setOnClickListener(this);
    	cancelButton = (Button)findViewById(R.id.btnCancel);
    	cancelButton.setOnClickListener(this);
    	
    	layoutIpDial = (RelativeLayout)findViewById(R.id.rlIPDialBottom);
    	layoutHeight = layoutIpDial.getLayoutParams().height;
    	buttonHeight = callButton.getLayoutParams().height;
    	setup12593Button();
    	setup17951Button();
    	setupCustomButton();
    	adjustLayoutHeight();
    }
    
    private void adjustLayoutHeight() {
		android.widget.RelativeLayout.LayoutParams param = new android.widget.RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, layoutHeight);
		param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
		layoutIpDial.setLayoutParams(param);
    }
    
    //call number
    private void callNumber() {
    	PhoneActions.dialNumber(this, PrefsHolder.getInstance().number);
    	finishActivity(this);
    }
    
    private void sendCustomContent() {
    	String customIpPrefix = SharedPrefsUtil.getString(this, "ipDialCustomContent", "ipDialCustomContent", "");
    	
    	PhoneActions.dialNumber(this, customIpPrefix+PrefsHolder.getInstance().number);
    	finishActivity(this);
    }
    
    private void send17951() {
    	PhoneActions.dialNumber(this, "17951" + PrefsHolder.getInstance().number);
    	finishActivity(this);
    }
    
    private void send12593() {
    	PhoneActions.dialNumber(this, "12593" + PrefsHolder.getInstance().number);
    	finishActivity(this);
    }
    
    private void cancel() {
    	finishActivity(this);
    }
    
    private void setupCustomButton() {
    	PrefsHolder.getInstance().prefs = this.getSharedPreferences("ipDialCustomState", Context.MODE_PRIVATE);
    	boolean showCustom = PrefsHolder.getInstance().prefs.getBoolean("ipDialCustomState", false);
    	if (!showCustom){
    		customButton.setVisibility(View.GONE);
    		layoutHeight -= buttonHeight;
    	}else{
    		PrefsHolder.getInstance().prefs = this.getSharedPreferences("ipDialCustomContent", Context.MODE_PRIVATE);
    		customContent = PrefsHolder.getInstance().prefs.getString("ipDialCustomContent", "");
    		
    		if(!customContent.equals("") || customContent.length()>0) {
    			customButton.setText("" + customContent);
    		}else {
    			customButton.setVisibility(View.GONE);
    		}
    	}
    }
    
    private void setup17951Button() {
    	///按钮显示判断 17951Button
    	PrefsHolder.getInstance().prefs = this.getSharedPreferences("17951State", Context.MODE_PRIVATE);
    	boolean showCustom = PrefsHolder.getInstance().prefs.getBoolean("17951State", false);
    	if (showCustom){
    		button17951.setVisibility(View.VISIBLE);
    	}else{
    		button17951.setVisibility(View.GONE);
    		layoutHeight -= buttonHeight;
    	}
    }
    
    private void setup12593Button() {
    	///按钮显示判断 12593Button
    	PrefsHolder.getInstance().prefs = this.getSharedPreferences("12593State", Context.MODE_PRIVATE);
    	boolean showCustom = PrefsHolder.getInstance().prefs.getBoolean("12593State", false);
    	if (showCustom){
    		button12593.setVisibility(View.VISIBLE);
    	}else{
    		button12593.setVisibility(View.GONE);
    		layoutHeight -= buttonHeight;
    	}
    }
    
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.btnCall :
			callNumber();
			break;
		case R.id.btn12593 :
			send12593();
			break;
		case R.id.btn17951 :
			send17951();
			break;
		case R.id.btnCustom :
			sendCustomContent();
			break;
		case R.id.btnCancel :
			cancel();
		default:
			break;
		}
	}
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipdialbottom);
        initViews();
    }
    

}
