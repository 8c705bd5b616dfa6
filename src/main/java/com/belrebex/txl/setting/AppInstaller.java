/*
 * Downloads a new package and hands it to the installer. download() reads the version info off the
 * main thread and starts an HTTP request whose reply goes to handler. The handler copies the reply
 * into the files directory, sets downloaded and calls install(), which starts the view intent on
 * ApkProvider's URI. Calling install() first only starts the download, and that download ends by
 * calling install() again.
 */
package com.belrebex.txl.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belrebex.txl.update.VersionChecker;
import com.belrebex.txl.utils.http.HttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * 下载新版本apk并交给系统安装程序。下载地址取自版本检测返回的 downloadURL。
 */
public class AppInstaller {
	static final String APK_NAME = "txl.apk";

	private final Activity activity;
	/** 本次已下载完成 */
	private boolean downloaded = false;

	public AppInstaller(Activity activity) {
		this.activity = activity;
	}

	private File getApkFile() {
		return new File(activity.getFilesDir(), APK_NAME);
	}

	/**
	 * 后台做版本检测取 downloadURL，再下载apk，下载完成后安装。
	 */
	public void download() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Runs on its own thread because requestVersionInfo waits on the network. A
					// null answer, or one without downloadURL, gives an empty string, and then
					// nothing is downloaded.
					JSONObject info = VersionChecker.requestVersionInfo(activity);
					String url = info == null ? "" : info.optString("downloadURL");
					if (url.length() > 0) {
						HttpClient.getAsyncWithExtra(url, null, 1, handler, APK_NAME);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 把下载好的apk交给系统安装程序；尚未下载时先下载，下载完成后再安装。
	 */
	public void install() {
		if (!downloaded) {
			download();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(ApkProvider.APK_URI,
				"application/vnd.android.package-archive");
		// The read grant lets the installer open the content URI that ApkProvider serves.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		activity.startActivity(intent);
	}

	/** 保存下载的apk，然后安装 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// arg2 carries the HTTP status. Any status other than 200 is dropped, and downloaded
			// stays false.
			if (msg.arg2 != 200) {
				return;
			}
			try {
				InputStream in = (InputStream) ((JSONObject) msg.obj).get("inputStream");
				FileOutputStream out = new FileOutputStream(getApkFile());
				byte[] buf = new byte[4096];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
				out.close();
				in.close();
				// Set before install() so that install() takes the intent branch instead of
				// starting another download.
				downloaded = true;
				install();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
