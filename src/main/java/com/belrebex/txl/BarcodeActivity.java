/*
 * Shows a barcode screen with a download hint and an underlined share link whose clicks go to
 * SmsShareListener, which is given this activity. sendSms opens a messaging app addressed to a
 * number with the body prefilled, and the resume and pause callbacks report to Analytics.
 */
package com.belrebex.txl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.analytics.agent.Analytics;

public class BarcodeActivity extends Activity {
	
	public void sendSms(Context context, String mobile, String msgBody) {
		Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
		// The smsto scheme makes ACTION_SENDTO resolve to an SMS app, and the sms_body extra
		// carries the prefilled text.
		smsIntent.setData(Uri.parse("smsto:"+mobile));
		smsIntent.putExtra("sms_body",msgBody);  
		context.startActivity(smsIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.barcode);
		
		TextView hintTextView = (TextView)BarcodeActivity.this.findViewById(R.id.textInfo);
		hintTextView.setText("使用手机二维码软件扫描下方二维码，或使用手机浏览器访问http://app.example/t 下载集团号簿");
		
		TextView smsShareTextView = (TextView)BarcodeActivity.this.findViewById(R.id.share_with_sms);
		// setFlags replaces every paint flag with underline alone, so other flags such as
		// anti-aliasing are cleared.
		smsShareTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		smsShareTextView.setOnClickListener(new SmsShareListener(this));
		
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Analytics.onResume(this);
	}
    
	@Override
	protected void onPause() {
		super.onPause();
		Analytics.onPause(this);
	}
}
