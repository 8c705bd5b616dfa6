/*
 * Dispatches replies posted to the individual-center activity's handler, choosing the action by
 * msg.arg1 as a request code and msg.arg2 as an HTTP-style status. Code 10 rebuilds the function
 * grid from a JSON object, caches it in shared preferences and requests the organisation logo when
 * needed; that download replies as code 2, which writes the stream to a file and shows it. Code 6
 * stores name-card groups and, when phones are known, starts a card sync that replies as code 13;
 * a 404 on code 6 instead creates a default group, which replies as code 1. Code 5920, sent by the
 * skin receiver, reapplies the theme.
 */
package com.belrebex.txl.icenter;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.belrebex.txl.Validate;
import com.belrebex.txl.adapter.CenterGridAdapter;
import com.belrebex.txl.calendar.widget.DateFormatter;
import com.belrebex.txl.contact.FunctionInfo;
import com.belrebex.txl.utils.ContactsApi;
import com.belrebex.txl.utils.SharedPrefsUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps no state of its own; every case reads or writes views, lists and fields on the activity
 * passed in.
 */
class CenterMessageHandler extends Handler{
	final IndivdualCenterActivity activity;
	CenterMessageHandler(IndivdualCenterActivity activity){
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		// arg1 tells which request the reply belongs to; request codes not listed here are
		// ignored.
		switch (msg.arg1) {
		
		// 获取功能列表title的状态
		case 10:
			// An error reply carries no function list, so only status 200 is used.
			if (msg.arg2 != 200) {
				break;
			}
			try {
				Log.i("tu", "obj = " + msg.obj);
				JSONObject obj = null;

				if (msg.obj != null) {
					obj = (JSONObject) msg.obj;
				}

				// 照片有变化更新本地缓存的照片
				String logoTime = SharedPrefsUtil.getString(activity,
						"orgLogoTiem", "orgLogoTiem", "");
				// The cached logo is named after the organisation name, so the same organisation
				// always maps to the same file under the app's files directory.
				String logoPath = activity.getFilesDir() + "/"+ activity.orgName + ".png";
				File file = new File(logoPath);

				// The logo is fetched when no file exists, when no download time was recorded but
				// the server gives a non-empty URL, or when the server sets updateLogo; its reply
				// comes back to this handler with arg1 2.
				if (!file.exists()) {
					ContactsApi.downloadLogo(obj.optString("logoUrl"),
							activity.messageHandler, activity.orgName, 2);
				} else {
					if (logoTime.equals("")
							&& !obj.optString("logoUrl").equals("")) {
						ContactsApi.downloadLogo(obj.optString("logoUrl"),
								activity.messageHandler, activity.orgName, 2);
					} else {
						if (obj.optBoolean("updateLogo")) {
							ContactsApi.downloadLogo(obj.optString("logoUrl"),
									activity.messageHandler, activity.orgName, 2);
						}
					}
				}
				// 初始化功能列表
				activity.functionList = new ArrayList<FunctionInfo>();
				// The list is replaced first and addFunctions fills it before the adapter wraps
				// it, so the grid shows only this reply's functions.
				activity.addFunctions(obj);
				activity.functionGrid.setAdapter(new CenterGridAdapter(activity,
						activity.functionList));
				// Clicks on the grid go to FunctionItemClickListener, which looks up the tapped
				// entry by position in this same functionList.
				activity.functionGrid.setOnItemClickListener(activity.itemClickListener);
			
				// 保存功能列表


				SharedPrefsUtil.putString(activity, "functionList",
						"functionList", obj.toString());

				// 保存功能版本
				SharedPrefsUtil.putInt(activity, "funcVersion", "funcVersion",
						obj.optInt("funcVersion"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		// 网页获取照片返回的结果
		case 2:
			switch (msg.arg2) {
			case 200:
				try {
					// The download time is stored before the stream is read, so it is set even if
					// the write below fails; case 10 only checks whether it is empty.
					SharedPrefsUtil.putString(activity, "orgLogoTiem",
							"orgLogoTiem",
							DateFormatter.formatSecond(System.currentTimeMillis()));

					Log.i("tu", "msg.obj = " + msg.obj.toString());
					JSONObject json = (JSONObject) msg.obj;
					// The reply object carries the open stream under "inputStream" and the target
					// file name under "fileName".
					InputStream inputStream = (InputStream) json.get("inputStream");
					String fileName = (String) json.get("fileName");

					String picPath = activity.getFilesDir() +"/"+ fileName + ".png";

					BufferedOutputStream bof = new BufferedOutputStream(
							new FileOutputStream(new File(picPath)));
					byte[] buffer = new byte[1024];
					int len = 0;

					// Copies in 1024-byte chunks until read returns -1 at the end of the stream.
					while ((len = inputStream.read(buffer)) != -1) {
						bof.write(buffer, 0, len);
					}
					bof.flush();
					bof.close();
					// The bitmap is decoded from the file just written, because the stream has
					// already been read to its end.
					Drawable orgLogo = new BitmapDrawable(
							BitmapFactory.decodeFile(picPath));
					activity.headLogo.setImageDrawable(orgLogo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			break;

		// 收到推送广播后刷新主题
		case 5920:
			activity.applyTheme();

			break;
			
			
		// 同步通话记录和名片夹的返回结果
		case 13:
			// The progress shown before checkNameCards is hidden for every status, success or not.
			activity.hideProgress();
			switch (msg.arg2) {
			case 200:
				JSONArray newCards = null;
				Log.i("tu", "msg.arg2 = " + msg.obj);

				if (msg.obj != null) {
					newCards = (JSONArray) msg.obj;
				}
				// newCards stays null when msg.obj is null, and then nothing is saved.
				if (newCards != null) {
					activity.saveCallRecords(newCards);
				}
				break;

			default:
				// Any status other than 200 shows this failure toast.
				activity.showToast("同步名片失败");

			}
			break;
		
		// 默认名片夹的创建
		case 1:
			activity.hideProgress();
			switch (msg.arg2) {
			case 200:
				// 保存默认组的id
				if (msg.obj != null && msg.obj.toString().length() > 0) {
					// The reply body itself is the new default group's id, kept as text.
					String defaultGroupId = msg.obj.toString();
					SharedPrefsUtil.putString(activity, "defaultGroupId",
							"defaultGroupId", defaultGroupId);
				}

				break;

			// Statuses 500 and 403 show the same toast; any other non-200 status shows nothing.
			case 500:
				activity.showToast("添加失败");

				break;

			case 403:
				activity.showToast("添加失败");

				break;

			}

			break;

		// 获取名片夹列表反馈
		case 6:
			switch (msg.arg2) {
			case 404:

				// 自动创建默认组
				ContactsApi.createNameCard("默认", "0", Validate.token, 
						activity.messageHandler, 1, null);
				break;

			case 403:
				activity.hideProgress();

				break;

			case 200:

				activity.hideProgress();

				JSONArray nameCardGroups = null;

				if (msg.obj != null) {
					Log.i("tu", "msg.obj == " + msg.obj.toString());
					nameCardGroups = (JSONArray) msg.obj;

				}

				// saveGroups receives null when the reply body is empty.
				activity.saveGroups(nameCardGroups);
				// Clears the flag that marks the stored card list as needing a refresh.
				SharedPrefsUtil.putBoolean(activity, "needFlushCard", "needFlushCard", false);

				Log.i("tu", "_allPhones.toString() = "
						+ activity.cellPhones.toString());
				// 若通讯录中的手机有值，则同步通话和短信名片夹数据
				if (activity.cellPhones.toString().length() > 10) {
					// 显示同步通话记录和短信记录
					activity.showProgress("同步名片夹数据，请稍后...");

					// 同步新名片
					ContactsApi.checkNameCards(activity.cellPhones.toString(),
							Validate.token, activity.messageHandler, 13);

				}

				break;

			case 500:
				activity.hideProgress();

				break;
			}

			break;

		}
	
	}
}
