/*
 * Adds the shown contact to the group chosen in the group popup. On a row tap it records the row
 * in PersonalInfo.groupIndex, shows the loading view, loads the contact's JSON by id and picks one
 * phone number. It then looks up the group id stored in preferences under that row's key and posts
 * token, group id and phones asynchronously with code 900. PersonalInfoHandler's 900 case hides
 * the progress and, on status 200, saves the member using the same groupIndex.
 */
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

class GroupItemClickListener implements AdapterView.OnItemClickListener {
	final PersonalInfo personalInfo;
	private final Activity activity;
	private final int contactId;
	private final String[] groupKeys;
	private final Handler handler;

	GroupItemClickListener(PersonalInfo personalInfo, int contactId,
			Activity activity, String[] groupKeys,
			Handler handler) {
		this.personalInfo = personalInfo;
		this.contactId = contactId;
		this.activity = activity;
		this.groupKeys = groupKeys;
		this.handler = handler;
	}

	@Override
	public void onItemClick(AdapterView parent, View view,
			int position, long id) {
		// Stored before the request so that the handler's 900 success branch knows which group was
		// picked when the reply arrives.
		personalInfo.groupIndex = position;
		try {
			personalInfo.showLoading();
			String phones = "";
			JSONObject contact = ContactDatabase
					.getContactById(contactId).getJSONObject(0);
			// Only the first valid field, in the order workcell, virtualCellPhone, privatecell,
			// homephone, is used, so phones holds at most one number plus a comma, e.g. "123,".
			// virtualCellPhone is the only field appended without decryptIfValid. If no field is
			// valid, phones stays empty and the post is still sent.
			if (PersonalInfo.isValid(contact.optString("workcell"))) {
				phones = new StringBuilder(String.valueOf(phones)).append(
						NumberConfusedUtil.decryptIfValid(contact
								.optString("workcell"))).append(",").toString();
			} else if (PersonalInfo.isValid(contact
					.optString("virtualCellPhone"))) {
				phones = new StringBuilder(String.valueOf(phones)).append(
						contact.optString("virtualCellPhone"))
						.append(",").toString();
			} else if (PersonalInfo.isValid(contact
					.optString("privatecell"))) {
				phones = new StringBuilder(String.valueOf(phones)).append(
						NumberConfusedUtil.decryptIfValid(contact
								.optString("privatecell"))).append(",")
						.toString();
			} else if (PersonalInfo.isValid(contact
					.optString("homephone"))) {
				phones = new StringBuilder(String.valueOf(phones)).append(
						NumberConfusedUtil.decryptIfValid(contact
								.optString("homephone"))).append(",").toString();
			}

			JSONObject params = new JSONObject();
			// groupKeys[position] is the preference key for the tapped row; a missing key gives an
			// empty groupId.
			String groupId = SharedPrefsUtil.getString(activity, "groupId",
					groupKeys[position], "");

			params.put("token", Validate.token);
			params.put("groupId", groupId);
			params.put("phones", phones);

			// The reply reaches the handler passed in, tagged with code 900.
			HttpClient.postAsync(ContactsApi.addUsersUrl, params,
					null, 900, handler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
