/*
 * Runs the phone-number login screen, where the user enters an 11-digit number, requests a code,
 * and then submits a 6-digit code. sendVerifyCode checks the number and starts watching the SMS
 * store. It then asks a naming service where the number's host lives, delivering the reply to
 * netHandler under request code 2, and starts a 60-second countdown. submitVerifyCode posts the
 * code to baseUrl under request code 1, with the SIM's subscriber ID DES-encrypted in the body.
 * baseUrl is built once in onCreate from the host saved under saveHost/HOST, and enterMainPage
 * writes savedHost back there before opening MainActivity.
 */
package com.belrebex.txl;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.analytics.agent.Analytics;
import com.belrebex.jni.utils.NumberConfusedUtil;
import com.belrebex.txl.base.BaseActivity;
import com.belrebex.txl.prefs.PrefsHolder;
import com.belrebex.txl.feedback.LoadingDialog;
import com.belrebex.txl.utils.AddressBookLogger;
import com.belrebex.txl.utils.DesUtil;
import com.belrebex.txl.utils.SmsObserver;
import com.belrebex.txl.utils.http.HttpClient;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Validate extends BaseActivity {
	/**
	 * Set by sendVerifyCode to the number the code was requested for; it is static, so it outlives
	 * this activity instance.
	 */
	public static String phoneNumber;
	public static String token = null;
	/** 版本检测要求强制更新数据 */
	public static boolean forceUpdate = false;
	public static Boolean checkingFlag = false;
	public static String lastPhone = "";
	public static String lastCode = "";
	static final AddressBookLogger logger = AddressBookLogger.getInstance();
	String apiPath = ":8089/contacts/api/";
	String baseUrl;
	TextView captchaButton;
	private ImageButton submitButton;
	static Toast toast2;
	LoadingDialog loadingDialog2 = null;
	private SmsObserver smsObserver;
	private CountDownTimer timer;
	String authUrl = "";
	String savedHost = "";
	EditText phoneEditText = null;
	EditText veriCodeEditText = null;
	private TextView versionTextView = null;
	private TextView txtCopyRigth = null;
	TextView tvPhoneNum = null;
	private ImageView imgCall = null;
	private ImageView imgStartCheckNet = null;
	private TextView tvHelp = null;
	private String BAIDU_SERVER_DEFAULT_HOST = "http://s1.reserve-proxy.example";

	
	/**
	 * Accepts exactly 11 digits starting 13x, 15x or 18x, where the 15 prefix cannot be followed
	 * by 4: "13812345678" passes and "15412345678" fails. On failure it shows the shared toast, so
	 * onCreate must already have created toast2.
	 */
	public static boolean isValidMobile(String mobiles) {
		boolean flag = false;
		System.out.println("mobiles === " + mobiles);
		Pattern pattern = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");

		Matcher matcher = pattern.matcher(mobiles);
		if (matcher.matches()) {
			flag = true;
		} else {
			toast2.setText("请正确输入您要登录的手机号码");
			toast2.show();
		}
		return flag;
	}
 
	private void registerSmsObserver() {
		if (smsObserver != null) {
			getContentResolver().unregisterContentObserver(smsObserver);
		}
		smsObserver = new SmsObserver(new Handler(), this,
				new TextSetCallback(this));
		ContentResolver cr = getContentResolver();
		Uri uri = Uri.parse("content://sms/");
		cr.registerContentObserver(uri, true, smsObserver);
	}

	/**
	 * Replaces the prefs held by the PrefsHolder singleton with the phoneNum file, so later
	 * readers of PrefsHolder see this file; commit writes synchronously.
	 */
	final void savePhoneNumber() {
		PrefsHolder.getInstance().prefs = getSharedPreferences("phoneNum", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = PrefsHolder.getInstance().prefs.edit();
		ed.putString("phoneNum", phoneEditText.getText().toString());
		ed.commit();
	}

	/**
	 * Receives the async HTTP results; the request codes used in this class are 2 for host lookup,
	 * 1 for code check and 1002 for switchNotice.
	 */
	Handler netHandler = new ValidateHandler(this);

	/**
	 * Only a number accepted by isValidPhone reaches the network; otherwise the code button is
	 * left clickable for another try.
	 */
	public void sendVerifyCode() {
		// 验证手机号码
		if (isValidPhone(phoneEditText.getText().toString())) {
			registerSmsObserver();
			veriCodeEditText.setFocusable(true);
			veriCodeEditText.setFocusableInTouchMode(true);
			veriCodeEditText.requestFocus();
			// 获取验证码按钮设置为无法点击
			captchaButton.setClickable(false);
			InputMethodManager inputManager = (InputMethodManager) veriCodeEditText
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(veriCodeEditText, 0);
			// 拼接获取验证码的http接口
			authUrl = apiPath + "auth/" + phoneEditText.getText().toString();
			// 保存登录用的手机号
			phoneNumber = phoneEditText.getText().toString();

			String url = "https://nameserver.example:443/naming/hostlocation/"
					+ phoneEditText.getText();
			try {
				// 启用验证码输入框
				veriCodeEditText.setEnabled(true);
				// 查询手机号所在的服务器地址，结果交给netHandler处理
				JSONObject content = new JSONObject();
				content.put("user_token", "YOUR_USER_TOKEN");
				HttpClient.getAsync(url, content,
						2, netHandler);

				// 启动一个60秒的倒计时
				timer = new CodeCountDownTimer(this, 60000, 1000);
				timer.start();
			} catch (Exception e) {
				// 记录本次获取验证码出错的原因
				logger.logWarn("Failed to retrieve verification code due to "
						+ e.getMessage());
			}
		} else {
			captchaButton.setClickable(true);
		}
	}

	/**
	 * Returns false when context is null, when there is no active network, or when the active one
	 * reports unavailable.
	 */
	public static boolean isNetworkAvailable(Context context) {
		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null) {
				return info.isAvailable();
			}
		}
		return false;
	}

	/**
	 * Checks run in order: empty, then characters, then length, so each call shows at most one
	 * toast. The empty check must come first because the "*" pattern also matches "". For example,
	 * "1381234567" (10 chars) gets the length message and "138-1234-5678" the digits-only message.
	 */
	public boolean isValidPhone(String text) {
		boolean result = false;
		if (text.length() == 0) {
			toast2.setText("手机号码不能为空");
			toast2.show();
		} else {
			if (Pattern.matches("^[0-9_]*", text)) {
				if (text.length() == 11) {
					result = true;
				} else {
					toast2.setText("输入手机号位数不正确");
					toast2.show();
				}
			} else {
				toast2.setText("号码只能为数字");
				toast2.show();
			}
		}
		return result;
	}

	/**
	 * Returns "" when no host has been saved, which leaves the host part of baseUrl empty.
	 */
	public String getSavedHost(Context context) {
		SharedPreferences sharedPref;
		String HostName;
		sharedPref = context.getSharedPreferences("saveHost", MODE_PRIVATE);
		HostName = sharedPref.getString("HOST", "");
		return HostName;
	}

	/**
	 * Hides the keyboard first. Because && short-circuits, the code is not checked and gives no
	 * second toast when the phone number fails. The form fields travel as a separate query string,
	 * while the JSON body carries only the encrypted IMSI.
	 */
	public void submitVerifyCode() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(veriCodeEditText.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		if (isValidPhone(phoneEditText.getText().toString())
				&& (isValidCode(veriCodeEditText.getText().toString()))) {
			String urlCur = baseUrl + "auth/check";
			String urlCur2 = "cellPhone=" + phoneEditText.getText().toString()
					+ "&authCode=" + veriCodeEditText.getText();
			loadingDialog2 = LoadingDialog.getInstance();
			loadingDialog2.show("正在确认……", this);
			try {
				JSONObject content = new JSONObject();
				// 加密IMSI串
				content.put("sequence", DesUtil.encrypt(
						NumberConfusedUtil.decryptedSecretKey(DesUtil.desKey),
						readSimImsi(this)));
				HttpClient.postAsync(urlCur, content, urlCur2,
						1, netHandler);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Length is tested before characters: "12345" gets the incorrect-code message and "12a456" the
	 * digits-only message.
	 */
	public boolean isValidCode(String text) {
		boolean result = false;
		if (text.length() != 6) {
			toast2.setText("验证码不正确");
			toast2.show();
		} else {
			if (Pattern.matches("^[0-9_]*", text)) {
				result = true;
			} else {
				toast2.setText("验证码只能为数字");
				toast2.show();
			}
		}
		return result;
	}

	/**
	 * Reads the subscriber ID through TelephonyManager, which needs the phone-state permission and
	 * can return null without a SIM. The value is also stored under simID/sim with a synchronous
	 * commit.
	 */
	public String readSimImsi(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = tm.getSubscriberId();
		logger.logVerbose("IMSI = " + imsi);
		SharedPreferences simIDShared = context.getSharedPreferences("simID",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = simIDShared.edit();
		editor.putString("sim", imsi);
		editor.commit();
		return imsi;
	}

	/**
	 * Needs timer to be set, so it may only run after sendVerifyCode has started a countdown.
	 */
	public void cancelCountdown() {
		timer.cancel();
		captchaButton.setClickable(true);
		captchaButton.setText("获取验证码");
	}

	/**
	 * With wifionly set to "1", it proceeds only while Loading's static wifiManager reports Wi-Fi
	 * enabled; the default is "0". Both paths persist savedHost before starting MainActivity and
	 * then finish, so Back does not return here.
	 */
	public void enterMainPage() {
		String wifionly = null;
		SharedPreferences shd = getSharedPreferences("txlsetting",
				MODE_PRIVATE);
		wifionly = shd.getString("wifionly", "0");
		if (wifionly != null && wifionly.equals("1")) {
			if (Loading.wifiManager.isWifiEnabled()) {
				SharedPreferences sharedPref = getSharedPreferences("saveHost",
						MODE_PRIVATE);
				SharedPreferences.Editor ed = sharedPref.edit();
				ed.putString("HOST", savedHost);
				ed.commit();
				Intent intent = new Intent(Validate.this, MainActivity.class);
				startActivity(intent);
				finish(); 
			} else {
				toast2.setText("您设置了只在wifi环境下同步，但尚未开启wifi");
				toast2.show();
			} 
		} else {
			SharedPreferences sharedPref = getSharedPreferences("saveHost",
					MODE_PRIVATE);
			SharedPreferences.Editor ed = sharedPref.edit();
			ed.putString("HOST", savedHost);
			ed.commit();
			Intent intent = new Intent(Validate.this, MainActivity.class);
			startActivity(intent);
			finish();
		}
	}

	public void switchNotice() {
		boolean networkAvailable = new NetworkChecker(getApplicationContext())
				.isConnected();
		if (!networkAvailable) {
			toast2.setText("您尚未联网，请检查网络连接设置！");
			toast2.show();
		} else {
			// Builds the path host:8089/contacts/api/contacts/switchNotice and sends the static
			// token, which must have been set elsewhere.
			String urlCurrent = "https://" + savedHost + ":8089/contacts/api"
					+ "/contacts/switchNotice";
			JSONObject content = new JSONObject();
			try {
				content.put("user_token", token);
				HttpClient.getAsync(urlCurrent, content,
						1002, netHandler);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.validate);
		// toast2 is static and created only here, and every validation method in this class shows
		// its messages through it.
		toast2 = Toast.makeText(this, "", Toast.LENGTH_LONG);
		toast2.setGravity(Gravity.CENTER, 0, 0);

		// 初始化获取验证码界面按钮
		captchaButton = (TextView) findViewById(R.id.btnCaptcha);
		// 初始化提交验证码按钮
		submitButton = (ImageButton) findViewById(R.id.btnSubmit);
		// 初始化手机号和验证码编辑框
		phoneEditText = (EditText) findViewById(R.id.tvPhone);
		veriCodeEditText = (EditText) findViewById(R.id.tvVeris);
		savedHost = getSavedHost(this);
		// Computed once, so a host saved later does not change baseUrl for this instance.
		baseUrl = "https://" + savedHost + apiPath;

		// 设置获取验证码监听器
		captchaButton.setOnClickListener(new GetCodeClickListener(this));
		// 设置提交按钮监听器
		submitButton.setOnClickListener(new PhoneCheckClickListener(this));
		// getPackageInfo can throw NameNotFoundException; if it does, the phone-number and call
		// listeners below it in this block are not attached.
		try {
			// 获取apk的版本名字
			String versionName = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0).versionName;
			versionTextView = (TextView) findViewById(R.id.tvVersion);
			// 显示当前apk的版本
			versionTextView.setText("版本：" + Loading.versionName);

			// 添加【咨询客服】按钮
			tvPhoneNum = (TextView) findViewById(R.id.tvPhoneNum);
			tvPhoneNum.setOnClickListener(new CallServiceDialogListener(this));

			imgCall = (ImageView) findViewById(R.id.ivCall);
			imgCall.setOnClickListener(new SubmitClickListener(this));

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// 启动检测网络按钮
		imgStartCheckNet = (ImageView) findViewById(R.id.ivStartCheckNet);
		imgStartCheckNet.setOnClickListener(new OpenCheckNetListener(this));

		// 设置常见问题的视图
		tvHelp = (TextView) findViewById(R.id.tvHelp);
		tvHelp.setOnTouchListener(helpTouchListener);

		txtCopyRigth = (TextView) findViewById(R.id.tvCopyRight);
		txtCopyRigth.setVisibility(View.GONE);
	}

	/**
	 * This field initializer runs before onCreate, so the listener already exists when tvHelp is
	 * wired.
	 */
	private View.OnTouchListener helpTouchListener = new HelpTouchListener(this);

	@Override
	protected void onPause() {
		super.onPause();
		Analytics.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The exit flag is reset before System.exit so the next launch does not quit at once;
		// after exit, Analytics.onResume is not reached.
		SharedPreferences settings = getSharedPreferences("save", Context.MODE_PRIVATE);
		MainActivity.activityDestroyed = settings.getBoolean("exit", false);
		if (MainActivity.activityDestroyed) {
			SharedPreferences.Editor shared = settings.edit();
			shared.putBoolean("exit", false);
			shared.commit();
			System.exit(0);
		}
		Analytics.onResume(this);
	}

	@Override
	protected void onDestroy() {
		// Unregistering here stops SMS change notifications from reaching a destroyed activity.
		if (smsObserver != null) {
			getContentResolver().unregisterContentObserver(smsObserver);
			smsObserver = null;
		}
		super.onDestroy();
	}
}
