/*
 * Handles the confirm button of a rename dialog. It checks the typed name for empty input and for
 * a match with an existing group name, then shows loading. It then posts a rename request with the
 * URL-encoded new name and the group's stored server id, and the reply goes to the Group handler.
 */
package com.belrebex.txl.group;

import android.content.DialogInterface;
import android.widget.EditText;

import com.belrebex.txl.Validate;
import com.belrebex.txl.utils.ContactsApi;
import com.belrebex.txl.utils.SharedPrefsUtil;
import com.belrebex.txl.utils.http.HttpClient;
import com.analytics.agent.Analytics;

import java.net.URLEncoder;

import org.json.JSONObject;

class RenameGroupClickListener implements DialogInterface.OnClickListener { 
 	final Group group; 
	private final EditText nameInput; 
 	private final int position; 

 	RenameGroupClickListener(Group group, EditText nameInput, int position) { 
 		this.group = group;
 		this.nameInput = nameInput; 
 		this.position = position; 
 	} 
 	 
 	public void onClick(DialogInterface dialog, int which) {
 		group.selectedGroup = nameInput.getText().toString(); 
 		// Unlike in the add dialog, the name is not trimmed first, so a name made only of spaces
 		// is not rejected by this check.
 		if (nameInput.getText().toString().equals("") || nameInput.getText().toString().length() == 0) { 
 			group.showToast("请正确输入想修改的组名称"); 
 		} else if (group.containsGroup(group.selectedGroup)) { 
 			group.showToast("请输入与之前不同的组名"); 
 		} else { 
	 		Analytics.onEvent(group, "ReNameGroup", "重命名组"); 
	 		try { 
	 			group.showLoading(); 
	 			JSONObject json = new JSONObject(); 
	 			json.put("token", Validate.token); 
	 			json.put("newName", URLEncoder.encode(group.selectedGroup, "UTF-8")); 
	 			// The id is looked up by the group's current name at this position, not the new
	 			// name; if no id was stored, the empty string is sent.
	 			json.put("groupId", SharedPrefsUtil.getString(group, "groupId", group.groupNames[position], "")); 
	 			// Request code 3 lets the handler tell a rename reply apart from an add or delete
	 			// reply.
	 			HttpClient.postAsync(ContactsApi.renameGroupUrl, json, null, 3, group.handler); 
	 		} catch (Exception e) { 
	 			e.printStackTrace(); 
	 		} 
	 	} 
 	} 
 }
