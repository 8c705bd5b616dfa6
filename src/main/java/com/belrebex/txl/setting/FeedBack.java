/*
 * Screen where the user types feedback and an optional contact field, checks the text, and posts
 * it with device details through the inherited sendFeedback. The Done button leads to
 * submitFeedback, which builds a JSON body and a header object and passes both with feedbackUrl
 * and feedbackHandler. onFeedbackDone clears the form. initViews must run before the theme step or
 * any click, since it fills the button and image fields those use.
 */
package com.belrebex.txl.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belrebex.txl.CrashApplication;
import com.belrebex.txl.MainActivity;
import com.belrebex.txl.R;
import com.belrebex.txl.common.FeedbackBase;
import com.belrebex.txl.utils.ContactsApi;
import com.belrebex.txl.utils.SharedPrefsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBack extends FeedbackBase implements View.OnClickListener {

	private Button back = null;
	private Button wancheng = null;
	private ImageView img = null;
	
	
	private void initViews() {
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		wancheng = (Button) findViewById(R.id.wancheng);
		wancheng.setOnClickListener(this);
		img = (ImageView) findViewById(R.id.imageView3_feedBack);
		
	}
	
	private void submitFeedback() {
		InputMethodManager m = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		m.hideSoftInputFromWindow(wancheng.getWindowToken(), 0);
		EditText et_userinfo = (EditText) findViewById(R.id.editText_userinfo);
		EditText et_userAddr = (EditText) findViewById(R.id.editText_userAddr);
		// Blank or whitespace-only text stops here. The next check uses the untrimmed length, so "
		// abc" (5 characters with spaces) passes while "abcd" is rejected.
		if (et_userinfo.getText().toString().trim().equals("")) {
			showToast("还未填写反馈信息，请先填写反馈信息。");
		}else if(et_userinfo.getText().length()<5){
			showToast("请输入至少5个字符。");
			
		}else {
			showProgress("正在提交，请稍后。。。");
			SharedPreferences statePrefs = this.getSharedPreferences("State", Context.MODE_PRIVATE);
			// This is null when no token was stored. org.json's put with a null value leaves the
			// key out, so the header object then has no token entry.
			String token = statePrefs.getString("token", null);//token
			String versionName = MainActivity.appVersionName;//版本号
			Log.i("q", "versionName:" + versionName);
			String phoneType = "android";//手机操作系统类型  
			String txtPhoneMode = Build.MODEL;//手机型号   
			// The two typed fields go through JSONObject.quote, which adds the surrounding quotes
			// and escapes quotes and backslashes. The model, OS name and version are placed
			// between literal quotes as they are.
			String content = "{" + "\"content\":" + JSONObject.quote(et_userinfo.getText().toString()) + "," + "\"contactMail\":" + JSONObject.quote(et_userAddr.getText().toString()) + "," + "\"txtPhoneModel\":" + "\""
					+ txtPhoneMode + "\"" + "," + "\"phoneType\":" + "\"" + phoneType + "\"" + "," + "\"phoneVersion\":" + "\"" + versionName + "\"" + "}";
			try {
				JSONObject httpHeadParams = new JSONObject();
				httpHeadParams.put("token", token);
				httpHeadParams.put("Content-Type", "text/plain");
				// A JSONException from building the header skips both this send and the toast
				// after it. The progress indicator shown above stays up in that case.
				sendFeedback(feedbackUrl, httpHeadParams, content, 0, feedbackHandler);
				this.showToast("正在提交请稍后");
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onFeedbackDone() {
		EditText et_userinfo = (EditText) findViewById(R.id.editText_userinfo);
		EditText et_userAddr = (EditText) findViewById(R.id.editText_userAddr);
		et_userinfo.setText("");
		et_userAddr.setText("");
		showToast("提交成功");
	}

	/**
	 * Swaps in drawables held statically on CrashApplication and delegates the page background to
	 * ContactsApi. It needs initViews to have set img, back and wancheng.
	 */
	public void applyTheme() {
		img.setBackgroundDrawable(CrashApplication.dingIcon);
		back.setBackgroundDrawable(CrashApplication.backBt);
		wancheng.setBackgroundDrawable(CrashApplication.finishBt);
		ContactsApi.applyThemeBackground(FeedBack.this, (RelativeLayout) findViewById(R.id.rela), null);
	}

	public void applyThemeIfNeeded() {
		// Any stored value other than "jingdianzhuti" triggers the themed drawables, including the
		// empty default when nothing is stored.
		if (!SharedPrefsUtil.getString(this, "whichThemeINeed", "whichThemeINeed", "").equals("jingdianzhuti")) {
			this.applyTheme();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.wancheng:
			this.submitFeedback();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initViews();
		applyThemeIfNeeded();
	}
	@Override
	protected void onPause() {
		super.onPause();
		com.analytics.agent.Analytics.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		com.analytics.agent.Analytics.onResume(this);
		
	}

}
