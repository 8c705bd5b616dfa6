/*
 * Background thread started for each handled crash. It logs the throwable and formats its stack
 * trace, the app version and the device model into a form-style body. It then posts the body
 * asynchronously to the crash URL, with the reply routed to CrashHandler's handler under arg1 1,
 * and shows the exit toast.
 */
package com.belrebex.txl;

import android.os.Build;
import android.os.Looper;
import android.widget.Toast;

import com.belrebex.txl.utils.http.HttpClient;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONObject;

/**
 * 用于异常信息的上传
 */
class CrashUploadThread extends Thread {
	private final Throwable throwable;

	final CrashHandler crashHandler;

	CrashUploadThread(CrashHandler crashHandler, Throwable throwable) {
		super();
		this.crashHandler = crashHandler;
		this.throwable = throwable;
	}

	@Override
	public void run() {
		// A looper is prepared so the Toast can be shown from this non-UI thread; Looper.loop at
		// the end keeps the thread running so the toast is processed.
		Looper.prepare();

		CrashHandler.logger.logWarn("[FATAL]" + throwable.getMessage());
		if (throwable instanceof Exception) {
			CrashHandler.logger.logException((Exception) throwable);
		}
		throwable.printStackTrace();
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		throwable.printStackTrace(printWriter);
		String result = writer.toString();

		String versionName = MainActivity.appVersionName;
		String phoneModle = Build.MODEL;

		JSONObject header = new JSONObject();
		try {
			header.put("Context-Type", "application/x-www-form-urlencoded");
		} catch (Exception e) {
		}

		String stringData = "log=[" + result + "]---[phoneTyoe:"
				+ "android]---" + "[version:" + versionName + "]---"
				+ "[txtPhoneModel:" + phoneModle + "]";
		HttpClient.postAsync(crashHandler.crashUrl, header, stringData, 1,
				crashHandler.handler);

		Toast.makeText(crashHandler.context, "很抱歉,程序出现异常,即将退出.", Toast.LENGTH_LONG)
				.show();
		Looper.loop();
	}
}
