/*
 * Hands the downloaded package file to the system installer through a content URI. AppInstaller
 * builds its view intent on APK_URI, and openFile answers every request with that one file from
 * the app's files directory, whatever the URI and mode. The other provider operations return null
 * or 0.
 */
package com.belrebex.txl.setting;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 把下载好的apk以 content:// 地址交给系统安装程序读取；只给出这一个文件，地址中的路径不用。
 */
public class ApkProvider extends ContentProvider {
	/**
	 * Built from the same APK_NAME that AppInstaller writes to, so this URI and the file on disk
	 * share one name.
	 */
	static final Uri APK_URI = Uri.parse("content://com.belrebex.txl.apk/" + AppInstaller.APK_NAME);

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// The requested mode is ignored and the file is always opened read-only.
		// ParcelFileDescriptor.open throws FileNotFoundException while the file does not yet
		// exist.
		return ParcelFileDescriptor.open(new File(getContext().getFilesDir(), AppInstaller.APK_NAME),
				ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		return "application/vnd.android.package-archive";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
