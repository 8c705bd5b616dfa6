/*
 * Confirms the deletion of one group. It logs an analytics event, shows the loading indicator and
 * posts a remove request for the group at the given index, and the reply reaches the Group
 * activity's handler.
 */
package com.belrebex.txl.group;

import android.content.DialogInterface;

import com.belrebex.txl.Validate;
import com.belrebex.txl.utils.ContactsApi;
import com.belrebex.txl.utils.SharedPrefsUtil;
import com.belrebex.txl.utils.http.HttpClient;
import com.analytics.agent.Analytics;

import org.json.JSONException;
import org.json.JSONObject;

class DeleteGroupClickListener implements DialogInterface.OnClickListener {
	final Group group; 
 	private final int groupIndex; 
 	
 	DeleteGroupClickListener(Group group, int groupIndex) {
 		this.group = group; 
 		this.groupIndex = groupIndex; 
 	}

	public void onClick(DialogInterface dialog, int which) {
		try {
			Analytics.onEvent(group, "DeleteGroup", "删除分组");
			group.showLoading(); 
			JSONObject json = new JSONObject(); 
			json.put("token", Validate.token); 
			// The server id comes from the "groupId" preferences store, keyed by the group's
			// display name at this index; if no id was stored, the empty string is sent.
			json.put("groupId", SharedPrefsUtil.getString(group, "groupId", group.groupNames[groupIndex], "")); 
			// Request code 2; the loading indicator shown above is left for the handler to hide.
			HttpClient.postAsync(ContactsApi.removeGroupUrl, json, null, 2, group.handler);
		} catch (JSONException e) {
			e.printStackTrace(); 
		}
	} 
}
