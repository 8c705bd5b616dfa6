/*
 * Shows one feedback entry whose publisher name, reason and phone arrive as the userName, reason
 * and phone intent extras. The reason fills the content view and the name is shown after a label.
 * The call and SMS icons pass the phone number to PhoneActions, and the back button only finishes.
 * Once the views are bound, the top bar and back button take the custom theme unless the stored
 * whichThemeINeed value equals jingdianzhuti.
 */
package com.belrebex.txl.ReleaseNotes;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrebex.txl.CrashApplication;
import com.belrebex.txl.R;
import com.belrebex.txl.base.BaseActivity;
import com.belrebex.txl.feedback.PhoneActions;
import com.belrebex.txl.utils.SharedPrefsUtil;

/**
 * 通讯录发布事项反馈
 * 
 * 
 */
public class NoteFeedBack extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_note_feedback);
		// initViews must run first, because applyTheme draws on backButton, which initViews
		// assigns.
		initViews();
		applyThemeIfNeeded();
	}

	private void initViews() {
		Intent intent = getIntent();

		userName=intent.getStringExtra("userName");
		reason=intent.getStringExtra("reason");
		phone=intent.getStringExtra("phone");

		backButton = (Button) findViewById(R.id.btnLeft);
		backButton.setOnClickListener(backClickListener);
		titleView = (TextView) findViewById(R.id.tvTitle);
		hostName = (TextView) findViewById(R.id.hostName);
		feedbackContent = (TextView) findViewById(R.id.feedback_content);
		
		callIcon = (ImageView) findViewById(R.id.fk_call);
		smsIcon = (ImageView) findViewById(R.id.fk_sms);
		smsIcon.setOnClickListener(smsClickListener);
		callIcon.setOnClickListener(callClickListener);

		titleView.setText("反馈内容");
		feedbackContent.setText(reason);
		// A missing userName extra is concatenated as the text null after the label.
		hostName.setText("发布人："+userName);

	}

	private Button backButton;
	private TextView titleView;
	private TextView hostName;
	private TextView feedbackContent;
	
	private String userName;
	private String reason;
	
	private ImageView callIcon;
	private ImageView smsIcon;

	/**
	 * Listener fields are initialized during construction, before onCreate, so they are non-null
	 * when initViews attaches them.
	 */
	private OnClickListener backClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			
			finish();
		}
	};
	
	String phone;
	
	private OnClickListener smsClickListener = new OnClickListener()  
	{

	    @Override  
	    public void onClick(View v)  
	    {  
	    	// phone is read at tap time, after initViews has set it from the intent.
	    	PhoneActions.sendSms(NoteFeedBack.this, phone);
	    } 
	};
	
	private OnClickListener callClickListener = new OnClickListener()  
	{

	    @Override  
	    public void onClick(View v)  
	    {  
	   	    	PhoneActions.dialNumber(NoteFeedBack.this, phone);
	    } 
	};



	public void applyTheme() {
		RelativeLayout top = (RelativeLayout) findViewById(R.id.topBar);
		top.setBackgroundDrawable(CrashApplication.dingIcon);

		backButton.setBackgroundDrawable(CrashApplication.backBt);

	}

	public void applyThemeIfNeeded() {
		String theme = SharedPrefsUtil.getString(this, "whichThemeINeed",
				"whichThemeINeed", "");
		if (!theme.equals("jingdianzhuti"))
			applyTheme();
	}

}
