/*
 * Two static helpers: one classifies the active connection as a carrier WAP network or anything
 * else, and one builds a Resources object for an APK file on disk by reflection on hidden platform
 * classes. They share only the preferred-APN content URI used by the first.
 */
package com.belrebex.txl.alldepartment;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NetworkUtils {

	/**
	 * Content URI of the telephony provider's preferred APN row, queried only when the active
	 * network is mobile.
	 */
	public static Uri preferApnUri = Uri
			.parse("content://telephony/carriers/preferapn");

	/***
	 * 获取当前网络类型：电信wap返回5，移动联通wap返回4，其他情况返回6
	 * 
	 * 获取时需要捕捉异常
	 */

	public static int getNetworkType(Context context) {
		int mNetWorkType = 6;// 默认值
		ConnectivityManager connectivityManager;
		NetworkInfo networkInfo;
		try {
			connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			networkInfo = connectivityManager.getActiveNetworkInfo();
			// With no active or available network the default 6 is returned, the same as Wi-Fi.
			if (networkInfo != null && networkInfo.isAvailable()) {

				int networkType = networkInfo.getType();

				if (networkType == ConnectivityManager.TYPE_WIFI) {
					Log.i("", "=====================>wifi网络");
					mNetWorkType = 6;
				} else if (networkType == ConnectivityManager.TYPE_MOBILE) { // 手机网络
					// 需要判断是否是wap接入点
					Cursor cursor = context.getContentResolver().query(
							preferApnUri, null, null, null, null);
					try {
						if (cursor != null) {
							// Only the first preferred-APN row is read; a user value starting with
							// "ctwap" ends the method at once with 5.
							cursor.moveToFirst();
							String user = cursor.getString(cursor
									.getColumnIndex("user"));
							if (!TextUtils.isEmpty(user)) {
								String apn = cursor.getString(cursor.getColumnIndex("proxy"));
								Log.i("","=====================>代理："+apn);
								if (user.startsWith("ctwap")) {
									// 电信wap接入
									Log.i("","=====================>电信wap网络");
									return 5;
								}
							}
						}
						if (cursor != null) {
							cursor.close();
						}
						// 还需要判断是否是其他运营商
						String netMode = networkInfo.getExtraInfo();
						Log.i("","netMode ================== "+netMode);
						if (netMode != null) {
							// 通过apn名称判断是否是cmwap【中国移动】
							netMode = netMode.toLowerCase();
							if (netMode.equals("cmwap") || netMode.equals("3gwap")
									||netMode.equals("uniwap")) {
								mNetWorkType = 4;
								Log.i("","=====================>移动联通wap网络");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				Log.i("", "=====================>无网络");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mNetWorkType;
	}

	// 从本地apk路径加载 原生Resources
	public static Resources loadApkResources(Context context, String apkPath) {
		Resources mResources = null;
		System.out.println(apkPath);
		File file = new File(apkPath);
		// A bad path is only reported; the method goes on, and any exception it later causes ends
		// in a null result.
		if (!file.exists() || !apkPath.toLowerCase().endsWith(".apk")) {
			System.out.println("file path is not correct");

		}
		String PATH_PackageParser = "android.content.pm.PackageParser";
		String PATH_AssetManager = "android.content.res.AssetManager";
		try {
			// 通过PackageParser获取信息 (no-argument constructor and parsePackage(File, int): the
			// (String) constructor is gone from current platforms)
			Class pkgParserCls = Class.forName(PATH_PackageParser);
			// PackageParser is built with no arguments and parsePackage(File, int) is called with
			// flags 0; the returned object's applicationInfo field supplies the icon and label
			// resource ids.
			Class[] typeArgs = {};
			Constructor pkgParserCt = pkgParserCls.getConstructor(typeArgs);
			Object[] valueArgs = {};
			Object pkgParser = pkgParserCt.newInstance(valueArgs);
			DisplayMetrics metrics = new DisplayMetrics();
			metrics.setToDefaults();
			typeArgs = new Class[] { File.class, int.class };
			Method pkgParser_parsePackageMtd = pkgParserCls.getDeclaredMethod(
					"parsePackage", typeArgs);
			valueArgs = new Object[] { new File(apkPath), 0 };
			Object pkgParserPkg = pkgParser_parsePackageMtd.invoke(pkgParser,
					valueArgs);
			// 应用程序信息
			Field appInfoFld = pkgParserPkg.getClass().getDeclaredField(
					"applicationInfo");
			ApplicationInfo info = (ApplicationInfo) appInfoFld
					.get(pkgParserPkg);

			// 通过AssetManager获得Resources
			Class assetMagCls = Class.forName(PATH_AssetManager);
			// A new AssetManager is given the APK path, then wrapped in a new Resources that
			// reuses the caller's display metrics and configuration, so lookups resolve against
			// the APK.
			Constructor assetMagCt = assetMagCls
					.getConstructor((Class[]) null);
			Object assetMag = assetMagCt.newInstance((Object[]) null);
			Class[] typeArgs1 = { String.class };
			Method assetMag_addAssetPathMtd = assetMagCls.getDeclaredMethod(
					"addAssetPath", typeArgs1);
			Object[] valueArgs1 = { apkPath };
			assetMag_addAssetPathMtd.invoke(assetMag, valueArgs1);
			Resources res = context.getResources();
			typeArgs1 = new Class[] { assetMag.getClass(),
					res.getDisplayMetrics().getClass(),
					res.getConfiguration().getClass() };
			Constructor resCt = Resources.class.getConstructor(typeArgs1);
			valueArgs1 = new Object[] { assetMag, res.getDisplayMetrics(),
					res.getConfiguration() };
			res = (Resources) resCt.newInstance(valueArgs1);
			CharSequence label = null;
			Drawable icon = null;

			if (info != null) {
				if (info.icon != 0)
					icon = res.getDrawable(info.icon);
				if (info.labelRes != 0)
					label = res.getText(info.labelRes);
				else
					label = file.getName();

				String pkgName = info.packageName;
			}

			PackageManager pm = context.getPackageManager();
			// 得到AndroidManifest.xml中的信息
			pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
			mResources = res;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return mResources;
	}

}
