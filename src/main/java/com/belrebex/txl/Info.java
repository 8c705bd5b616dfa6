package com.belrebex.txl;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.analytics.agent.Analytics;
import com.belrebex.txl.utils.AddressBookLogger;
import com.belrebex.txl.utils.ContactsApi;
import com.belrebex.txl.utils.SharedPrefsUtil;

public class Info extends Activity implements View.OnClickListener{
	//log  
	private static final AddressBookLogger logger = AddressBookLogger.getInstance();
	
	//views
	private TextView versionText = null;
	TextView phoneNumText = null;
	private Button leftButton = null;
	private TextView titleText = null;
	private ImageView callIcon = null;
	
	//初始化View
	private void initViews () {
		titleText = (TextView)findViewById(R.id.tvTitle);
		titleText.setText("");
		
		versionText = (TextView)findViewById(R.id.tvVersion);
		versionText.setText("" + Loading.versionName + "");
		
		leftButton = (Button)findViewById(R.id.btnLeft);
		leftButton.setOnClickListener(this);
		
		phoneNumText = (TextView)findViewById(R.id.tvPhoneNum);
		phoneNumText.setOnClickListener(this);
		
        callIcon = (ImageView)findViewById(R.id.ivCall); 
        callIcon.setOnClickListener(this);
	}
	
    //Call PhoneNum
    public void showCallDialog() {
    	new AlertDialog.Builder(this)  
    				.setMessage("")  
    				.setPositiveButton("拨打",new InfoConfirmListener(Info.this))  
    					.setNegativeButton("取消", new InfoCancelListener(Info.this))  
    				.create()  
    				.show(); 
    }
    
	//加载主题的顶部栏、返回按钮和背景
	public void applyTheme() {
		RelativeLayout rl = (RelativeLayout)findViewById(R.id.topBar);
		rl.setBackgroundDrawable(CrashApplication.dingIcon);
		
		Button bt = (Button)findViewById(R.id.btnLeft);
		bt.setBackgroundDrawable(CrashApplication.backBt);
		
		ContactsApi.applyThemeBackground(this, (RelativeLayout) findViewById(R.id.rela), null);
	}
	
	public void applyThemeIfNeeded() {
		String whichThemeINeed = SharedPrefsUtil.getString(this, "whichThemeINeed", "whichThemeINeed", "");
		
		if (!whichThemeINeed.equals("jingdianzhuti")) {//jingdianzhuti 经典主题
			applyTheme();
		}
	    
	}
	
	//OnClick
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btnLeft :
			finish();
			break;
		case R.id.tvPhoneNum :
			showCallDialog();
			break;
		case R.id.ivCall :
			showCallDialog();
			break;
		default:
			break;
		}
	}
	
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info);
        
        initViews();
        applyThemeIfNeeded();
    }

    @Override
	protected void onPause() {
		super.onPause();
		Analytics.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Analytics.onResume(this);
	}
}//class
