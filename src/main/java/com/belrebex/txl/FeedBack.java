/*
 * Feedback screen that sets up a reusable centered toast, a FeedbackSender and a FeedBackHandler
 * bound to this activity. The submit and back clicks go to listener classes built with this
 * activity, so they can reach these package-visible fields.
 */
package com.belrebex.txl;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Button;
import android.widget.Toast;

import com.belrebex.txl.net.FeedbackSender;

/**
 * 意见反馈
 * 
 */
public class FeedBack extends Activity {

	/**
	 * These views, the toast and the sender are null until onCreate runs, so listeners must not
	 * touch them earlier.
	 */
	Button backButton, submitButton;
	Toast toast;
	FeedbackSender feedbackSender;
	/**
	 * Built once per instance from MainActivity.hostName, so a host change takes effect only for
	 * activities created afterwards.
	 */
	String feedbackUrl = "https://" + MainActivity.hostName + ":8089/contacts/api/system/feedback";
	
	Handler handler = new FeedBackHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		
		// Built once with empty text and kept in a field, so one toast instance serves the whole
		// activity.
		toast = Toast.makeText(this, "", Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);  
		
		feedbackSender = new FeedbackSender();
		
		backButton = (Button)findViewById(R.id.back);
		submitButton = (Button) findViewById(R.id.wancheng);

		submitButton.setOnClickListener(new SubmitClickListener(this));
		backButton.setOnClickListener(new BackClickListener(this));
		
	}

	
}
