/*
 * Handles the confirm button of an add-group dialog. It stores the typed name in the shared Group
 * activity's selectedGroup, checks the group count, the name's content and whether the name
 * already exists, and then posts a create request whose reply arrives on the activity's handler.
 * Each failed check shows a toast and sends nothing.
 */
package com.belrebex.txl.group;

import android.content.DialogInterface;
import android.widget.EditText;

import com.belrebex.txl.Validate;
import com.belrebex.txl.utils.ContactsApi;
import com.belrebex.txl.utils.http.HttpClient;
import com.analytics.agent.Analytics;

import java.net.URLEncoder;

import org.json.JSONObject;

class AddGroupClickListener implements DialogInterface.OnClickListener { 
 	private final EditText nameInput; 
	final Group group; 
 	
 	AddGroupClickListener(Group group, EditText nameInput) { 
 		this.group = group; 
 		this.nameInput = nameInput; 
 	} 
 	 
 	public void onClick(DialogInterface dialog, int which) { 
 		group.selectedGroup = nameInput.getText().toString();
 		// The cap counts the rows already in the adapter, so with six or more groups no request is
 		// sent; the name is stored before this check without being trimmed.
 		if(group.groupAdapter.getCount() > 5) {
 			group.showToast("您创建的群组个数已到最大值");
 		} else {
		 	group.selectedGroup = group.selectedGroup.trim(); 
	 		// A name of only spaces, such as "  ", trims to length 0 and is rejected here.
	 		if (nameInput.getText().toString().equals("") || group.selectedGroup.length() == 0) { 
	 			group.showToast("请正确输入想添加的组名称"); 
			} else if (group.containsGroup(group.selectedGroup)) { 
 				group.showToast("请输入与之前不同的组名"); 
 			} else { 
				try { 
					Analytics.onEvent(group, "AddGroup", "添加分组"); 
					JSONObject json = new JSONObject(); 
					json.put("token", Validate.token); 
					// The name is URL-encoded as UTF-8 before it goes into the JSON body; any
					// exception here goes to the catch below, and nothing is posted.
					json.put("name", URLEncoder.encode(group.selectedGroup, "UTF-8")); 
					// The reply reaches the handler tagged with request code 1.
					HttpClient.postAsync(ContactsApi.createGroupUrl, json, null, 1, group.handler); 
				} catch (Exception e) { 
					e.printStackTrace(); 
				} 
 			} 
 		}
 	} 
 }
