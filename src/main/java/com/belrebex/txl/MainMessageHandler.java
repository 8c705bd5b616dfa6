/*
 * Handles asynchronous results for MainActivity on the thread that created the handler. msg.arg1
 * tags the request and msg.arg2 carries a status such as 200 or 500. Tag 0 ends the department
 * download: success clears the addressbook preferences and starts a sync, and error statuses show
 * a toast. Tag 6 stores group names and ids and sends one member request per group. Replies to
 * those requests come back as tag 7 and are saved as id lists per group.
 */
package com.belrebex.txl;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.belrebex.txl.contact.DeptSelection;
import com.belrebex.txl.feedback.LoadingDialog;
import com.belrebex.txl.utils.ContactsApi;
import com.belrebex.txl.utils.SharedPrefsUtil;
import com.belrebex.txl.utils.http.HttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MainMessageHandler extends Handler {
	final MainActivity activity;

	MainMessageHandler(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.arg1) {
		case 2004:
			switch (msg.arg2) {
			case 200:
				MainActivity.logger.logError("appOpenTimes success");
				break;
			default:
				MainActivity.logger.logError("msg.arg2" + msg.arg2);
				break;
			}
			break;

		case 0:
			if (msg.obj != null && msg.arg2 == 200) {
				DeptSelection selection = (DeptSelection) msg.obj;
				SharedPreferences sp = activity.getSharedPreferences("addressbook",
						Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.clear();
				editor.commit();

				activity.progress.dismiss();
				activity.startSync(selection);

			} else if (msg.arg2 == 500) {
				activity.progress.dismiss();
				activity.toast.setText("服务器正忙，请稍候再试");

				activity.toast.show();
			} else if (msg.arg2 == 0) {
				activity.progress.dismiss();
				activity.toast.setText("您的网络速度过慢，请稍候再试");

				activity.toast.show();
			} else if (msg.arg2 == 1000) {
				activity.progress.dismiss();
				activity.toast.setText("加载数据失败");

				activity.toast.show();
			} else if (msg.arg2 == 403) {
				activity.progress.dismiss();
				activity.toast.setText("您看不到任何数据，请联系管理员检查权限");

				activity.toast.show();
			}
			// This check does not depend on arg2, so a 500 with no result both shows the toast and
			// falls back to the local database.
			if (msg.obj == null) {
				activity.progress.dismiss();
				activity.initDatabase();
			}
			activity.showNextScreen();
			break;

		case 6:
			activity.progress.dismiss();
			switch (msg.arg2) {
			case 200:
				try {
					if (msg.obj != null && msg.obj.toString().length() > 0) {
						// The check uses the string length, so an empty array ("[]", length 2)
						// passes and the loop runs zero times.
						JSONArray groupJson = (JSONArray) msg.obj; // 群组
						// Names are appended, each followed by a comma: a stored "A," with groups
						// B and C becomes "A,B,C,".
						String gName = SharedPrefsUtil.getString(activity,
								"groupName", "groupName", "");
						for (int i = 0; i < groupJson.length(); i++) {
							activity.statusText = groupJson.getJSONObject(i)
									.optString("name");
							String groupId = groupJson.getJSONObject(i)
									.optString("id");

							gName = gName + activity.statusText + ",";
							SharedPrefsUtil.putString(activity, "groupId",
									activity.statusText, groupId);

							JSONObject header = new JSONObject();
							header.put("token", Validate.token);
							header.put("groupId", groupId);

							// Each iteration shows the loading dialog again and sends its own
							// request tagged 7, one per group.
							activity.progress = LoadingDialog.getInstance();
							activity.progress.show("正在下载群组信息,请稍后……",
									activity);

							MainActivity.logger.logInfo("in second log");
							HttpClient.getAsync(ContactsApi.obtainUsersUrl,
									header, 7,
									activity.handler);
						}

						SharedPrefsUtil.putString(activity, "groupName",
								"groupName", gName);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
			break;
		case 7:
			activity.progress.dismiss();
			switch (msg.arg2) {
			case 200:
				if (msg.obj != null && msg.obj.toString().length() > 0) {
					try {
						String nameStr = "";
						JSONArray jsonArray = new JSONArray();
						JSONArray usersJson = (JSONArray) msg.obj; // 群组成员
						// For users [name G1 with empty phone, a phone with local id 5, an
						// unmatched phone], key G1 is saved as [] and then [{"id":5}] twice.
						// Entries before the first empty-phone row are saved under an empty key.
						for (int i = 0; i < usersJson.length(); i++) {
							// A row with an empty phone starts a new group: its name becomes the
							// key and the id list starts empty.
							if (usersJson.getJSONObject(i).optString("phone")
									.equals("")) {
								nameStr = usersJson.getJSONObject(i)
										.optString("name");
								jsonArray = new JSONArray();
							} else {
								JSONObject array = new JSONObject();
								String phoneNum = usersJson.getJSONObject(i)
										.optString("phone");
								// Only phones the local searcher finds are kept, using the id of
								// the first match; an unmatched phone adds nothing.
								JSONArray searchJson = activity.searcher
										.search(phoneNum, "000");
								if (searchJson != null && searchJson.length() > 0) {
									array.put("id", Integer
											.parseInt(searchJson
													.getJSONObject(0).getString(
															"id")));
									jsonArray.put(array);
								}
							}
							// Saved after every entry under the current nameStr, so each group's
							// key ends up holding the ids gathered for that group.
							SharedPrefsUtil.putString(activity, "groupMember",
									nameStr, jsonArray.toString());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case 500:
				Toast.makeText(activity, "获取失败，请更新数据再次尝试",
						1000).show();
				break;
			default:
				Toast.makeText(activity, "获取失败，请更新数据再次尝试",
						1000).show();
				break;
			}
			break;
		case 2222:
			switch (msg.arg2) {
			case 200:
				if (msg.obj != null) {
					try {
						// The result is parsed again from its string form and only the first
						// record is cached; an empty array leaves the stored value unchanged.
						JSONArray jsonArray = new JSONArray(msg.obj.toString());
						JSONObject oneData = jsonArray.optJSONObject(0);
						if (oneData != null) {
							SharedPrefsUtil.putString(activity, "myChinaMobile",
									"myChinaMobile", oneData.toString());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			}
			break;
		case 2008:
			switch (msg.arg2) {
			case 200:
				MainActivity.logger.logError("Sms success");
				break;

			default:
				MainActivity.logger.logError("msg.arg2" + msg.arg2);
				break;
			}
			break;
		case 5920:
			activity.setupTabsByTheme();
			break;
		}
	}
}
