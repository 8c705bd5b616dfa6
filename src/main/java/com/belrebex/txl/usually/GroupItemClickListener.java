package com.belrebex.txl.usually;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.belrebex.jni.utils.NumberConfusedUtil;
import com.belrebex.txl.Validate;
import com.belrebex.txl.contacts.ContactDatabase;
import com.belrebex.txl.utils.ContactsApi;
import com.belrebex.txl.utils.SharedPrefsUtil;
import com.belrebex.txl.utils.http.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds one contact's phone to the tapped group; the reply comes to handler with arg1 900.
 */
class GroupItemClickListener implements AdapterView.OnItemClickListener {
	final PersonalInfo personalInfo;
	private final Activity activity;
	private final int contactId;
	private final String[] groupKeys;
	private final Handler handler;

	GroupItemClickListener(PersonalInfo paramPersonalInfo, int paramInt,
			Activity paramActivity, String[] paramArrayOfString,
			Handler paramHandler) {
		personalInfo = paramPersonalInfo;
		contactId = paramInt;
		activity = paramActivity;
		groupKeys = paramArrayOfString;
		handler = paramHandler;
	}

	@Override
	public void onItemClick(AdapterView paramAdapterView, View paramView,
			int paramInt, long paramLong) {
		// The index is saved first, because the handler reads groupIndex when the reply comes
		// back.
		personalInfo.groupIndex = paramInt;
		try {
			personalInfo.showLoading();
			String str = "";
			// This throws if the contact id has no row; only JSONException is caught.
			JSONObject localJSONObject1 = ContactDatabase
					.getContactById(contactId).getJSONObject(0);
			// The first valid number wins: work cell, then virtual cell, then private cell, then
			// home phone.
			if (PersonalInfo.isValid(localJSONObject1.optString("workcell"))) {
				str = new StringBuilder(String.valueOf(str)).append(
						NumberConfusedUtil.decryptIfValid(localJSONObject1
								.optString("workcell"))).append(",").toString();
			} else if (PersonalInfo.isValid(localJSONObject1
					.optString("virtualCellPhone"))) {
				str = new StringBuilder(String.valueOf(str)).append(
						localJSONObject1.optString("virtualCellPhone"))
						.append(",").toString();
			} else if (PersonalInfo.isValid(localJSONObject1
					.optString("privatecell"))) {
				str = new StringBuilder(String.valueOf(str)).append(
						NumberConfusedUtil.decryptIfValid(localJSONObject1
								.optString("privatecell"))).append(",")
						.toString();
			} else if (PersonalInfo.isValid(localJSONObject1
					.optString("homephone"))) {
				// The result always ends in a comma, for example "13800000000,".
				str = new StringBuilder(String.valueOf(str)).append(
						NumberConfusedUtil.decryptIfValid(localJSONObject1
								.optString("homephone"))).append(",").toString();
			}

			JSONObject localJSONObject2 = new JSONObject();
			// groupKeys and the list positions must line up; a missing key gives groupId "".
			String str2 = SharedPrefsUtil.getString2(activity, "groupId",
					groupKeys[paramInt], "");

			localJSONObject2.put("token", Validate.token);
			localJSONObject2.put("groupId", str2);
			localJSONObject2.put("phones", str);

			HttpClient.postAsync(ContactsApi.addUsersUrl, localJSONObject2,
					null, 900, handler);
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
	}
}
