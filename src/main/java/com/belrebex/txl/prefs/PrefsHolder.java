/*
 * Keeps one eagerly built instance whose public fields screens read and write directly, so a value
 * set on one screen is seen by the others while the process lives. The methods are thin reads and
 * writes through SharedPrefsUtil. lockNow writes the same name pair that isLockRequired reads, so
 * the time one stores is the time the other measures from.
 */
package com.belrebex.txl.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.belrebex.txl.CrashApplication;
import com.belrebex.txl.NetworkChecker;
import com.belrebex.txl.utils.SharedPrefsUtil;

/**
 * 全局共享状态（单例）：各界面共用的 SharedPreferences 句柄、号码、标志位，以及几项设置的读取。
 */
public class PrefsHolder {
	/**
	 * Built while the class initialises, so getInstance needs no locking and never returns null.
	 */
	private static final PrefsHolder instance = new PrefsHolder();

	public static PrefsHolder getInstance() {
		return instance;
	}

	private PrefsHolder() {
	}

	/** 共用的 prefs 句柄，各界面读写前先换成自己的文件 */
	public SharedPreferences prefs;
	public SharedPreferences statePrefs;
	public SharedPreferences phoneNumPrefs;
	public SharedPreferences wifiPrefs;

	/** 待拨号码（IP 拨号时使用）；未经本程序拨号时为 ""，来电助手据此取系统拨出的号码 */
	public String number = "";
	public String userName;

	public boolean updateFlag;
	public boolean loggedIn;
	public boolean needPassword;
	public boolean appUpdate;
	public boolean dataUpdate;
	public boolean handLockEnabled;
	public boolean handLockPending;

	public NetworkChecker networkChecker;

	/** 短信是否附带签名（设置 smsNameState，默认开启） */
	public boolean isSmsContentEnabled(Context context) {
		return SharedPrefsUtil.getBoolean(context, "smsNameState", "smsNameState", true);
	}

	/** 短信签名内容（设置 SmsContent） */
	public String getSignature() {
		// Reads through the application context, which is why this getter takes no Context
		// argument.
		return SharedPrefsUtil.getString(CrashApplication.appContext, "SmsContent", "SmsContent", "");
	}

	/** 是否极速模式（设置 runMode，默认极速） */
	public boolean isFastMode(Context context) {
		return SharedPrefsUtil.getBoolean(context, "runMode", "runMode", true);
	}

	/** 极速模式下按返回键隐藏程序而不退出 */
	public boolean isHideOnBack(Context context) {
		// Always gives the same answer as isFastMode.
		return isFastMode(context);
	}

	/** 距上次显示锁屏已满10分钟 */
	public boolean isLockRequired(Context context) {
		long time = SharedPrefsUtil.getLong(context, "State", "dialogDisplayTime", 0);
		// Counts whole minutes, truncated: 599 s after lockNow gives 9, which is false; 600 s
		// gives 10, which is true. A missing time reads as 0, so the answer is true until lockNow
		// has run once.
		return (System.currentTimeMillis() - time) / 1000 / 60 >= 10;
	}

	/** 记录锁屏显示时间 */
	public void lockNow(Context context) {
		SharedPrefsUtil.putLong(context, "State", "dialogDisplayTime", System.currentTimeMillis());
	}

	/** 设置了手势密码时，回到界面需检查锁屏 */
	public boolean isResumeLockRequired(Context context) {
		return SharedPrefsUtil.getBoolean(context, "State", "isLock", false);
	}
}
