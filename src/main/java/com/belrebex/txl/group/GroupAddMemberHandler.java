/*
 * Receives replies for the add-member screen, branching on the request code in arg1 and the status
 * in arg2. Code 4 is adding members to a group, and code 2017 saves the usual contacts list and
 * closes the screen. Each of these branches first hides the progress indicator.
 */
package com.belrebex.txl.group;

import android.os.Handler;
import android.os.Message;

import com.belrebex.txl.utils.SharedPrefsUtil;

import org.json.JSONArray;
import org.json.JSONException;

 class GroupAddMemberHandler extends Handler { 
  	final GroupAddMember addMemberActivity; 
 	
 GroupAddMemberHandler(GroupAddMember addMemberActivity) { 
	 	super(); 
	 	this.addMemberActivity = addMemberActivity; 
	 } 
	 	 
 	@Override 
 	public void handleMessage(Message msg) { 
 		// Codes other than 4 and 2017 match no case, so the progress indicator stays shown.
 		switch (msg.arg1) { 
 		case 4: 
 			addMemberActivity.hideProgress(); 
 			switch (msg.arg2) { 
 			case 200: 
 				addMemberActivity.saveGroupMembers(); 
 				// The shared selection is cleared after a success, so the next pick starts from an
 				// empty array.
 				GroupChosenMember.chosenArray = new JSONArray();
 				addMemberActivity.showToast("添加成功");
 				break; 
 			case 500: 
 				addMemberActivity.showToast("添加失败，请稍后再试"); 
 				break; 
 			case 900: 
 				addMemberActivity.showToast("网络连接错误"); 
 				break; 
 			default: 
 				addMemberActivity.showToast("添加失败，请稍后再试"); 
 				break; 
 			} 
 			break; 
 		case 2017: 
 			addMemberActivity.hideProgress(); 
 			switch (msg.arg2) { 
 			case 200: 
 				try {
					final StringBuilder result = new StringBuilder(); 
					for (int i = 0; i < addMemberActivity.memberArray.length(); i++) {
						result.append(addMemberActivity.memberArray.getJSONObject(i).optInt("id") + ","); 
					}
					// The ids are joined with a trailing comma, so ids 3 and 7 become "3,7,"; a
					// JSONException stops the loop before the toast and finish.
					SharedPrefsUtil.putString(addMemberActivity, "addressbook", "usuallyid", result.toString());
					GroupChosenMember.chosenArray = new JSONArray(); 
					addMemberActivity.showToast("保存成功");
	 				addMemberActivity.finish(); 
				} catch (JSONException e) {
					e.printStackTrace();
				} 
 				break; 
 			default: 
 				addMemberActivity.showToast("添加失败");
 				break; 
 			} 
 			break; 
 		} 
 	} 
 }
