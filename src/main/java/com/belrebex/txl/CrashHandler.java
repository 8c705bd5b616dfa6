/*
 * Installs a process-wide uncaught-exception handler. On a crash it starts a separate thread that
 * uploads the stack trace, gathers package version and Build fields into a map, and writes both,
 * with the cause chain, to a timestamped file on external storage. init must be called with a
 * context before any crash, because collectDeviceInfo and the upload thread read that context.
 * After handling, the process sleeps three seconds and is killed. The previously installed handler
 * is called only when handleException returns false, which happens only for a null throwable.
 */
package com.belrebex.txl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.belrebex.txl.utils.AddressBookLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	static final AddressBookLogger logger = AddressBookLogger
			.getInstance();

	public Handler handler = new CrashReportMessageHandler(this);

	

	private static CrashHandler instance = new CrashHandler();
	
	Context context;
	
	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	private Thread.UncaughtExceptionHandler defaultHandler;

	/**
	 * Entries accumulate across calls: collectDeviceInfo puts version and Build entries, and
	 * saveCrashLog writes every entry as a key=value line, casting each to String.
	 */
	private Map infoMap = new HashMap();

	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

	String crashUrl = "https://api.example:8089/contacts/api/system/crashLog";

	private boolean handleException(Throwable ex) {

		if (ex == null) {
			return false;
		}
		// The upload runs at the same time as the local logging below. It has until
		// uncaughtException kills the process, about three seconds later, to finish.
		new CrashUploadThread(this, ex).start();

		collectDeviceInfo(context);

		saveCrashLog(ex);
		return true;
	}

	/**
	 * Returns the name of the written file, or null if writing threw. When external storage is not
	 * mounted, nothing is written but the generated name is still returned.
	 */
	private String saveCrashLog(Throwable ex) {
		StringBuffer sb = new StringBuffer();
		for (Map.Entry entry : (Set<Map.Entry>) infoMap.entrySet()) {
			String key = (String) entry.getKey();
			String value = (String) entry.getValue();
			sb.append(key + "=" + value + "\n");
		}
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		String result = writer.toString();
		sb.append(result);

		String fileName = null;
		try {
			long timestamp = System.currentTimeMillis();
			// The name joins the formatted local time and the epoch milliseconds, as
			// crash-yyyy-MM-dd-HH-mm-ss-millis.log.
			fileName = "crash-" + dateFormat.format(new Date()) + "-"
					+ timestamp + ".log";

			File pathFile;
			String state = Environment.getExternalStorageState();
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				pathFile = new File(Environment.getExternalStorageDirectory(), "pockethospital/crash/");

				if (!pathFile.exists()) {
					pathFile.mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(
						new File(pathFile, fileName));
				fos.write(sb.toString().getBytes());

				fos.close();
			}
		} catch (Exception e) {
			Log.e("CrashHandler", "an error occured while writing file...", e);
			fileName = null;
		}
		return fileName;
	}

	public void init(Context context) {
		this.context = context;
		// The previous default is read before this instance replaces it; in the reverse order the
		// saved reference would be this handler itself.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public void collectDeviceInfo(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				String versionName = pi.versionName == null ? "null"
						: pi.versionName;
				String versionCode = pi.versionCode + "";
				infoMap.put("versionName", versionName);
				infoMap.put("versionCode", versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("CrashHandler", "an error occured when collect package info",
					e);
		}
		// Reads every static field of Build by reflection. A field whose value is null throws in
		// toString, and the per-field catch skips it without stopping the loop.
		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				infoMap.put(field.getName(), field.get(null).toString());
				Log.d("CrashHandler", field.getName() + " : " + field.get(null));
			} catch (Exception e) {
				Log.e("CrashHandler", "an error occured when collect crash info",
						e);
			}
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (!handleException(ex) && defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				Log.e("CrashHandler", "error : ", e);
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}
}
