/*
 * Moves down a department tree inside GroupDeptDetail. A tapped person opens the personal info
 * screen after that contact's record is cached in a shared static. A tapped department replaces
 * the list with its sub-departments or, if it has none, with its users, and the list's click
 * listener is switched to match.
 */
package com.belrebex.txl.group;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belrebex.txl.alldepartment.DeptAdapter;
import com.belrebex.txl.contacts.ContactDatabase;
import com.belrebex.txl.contacts.ContactQuery;
import com.belrebex.txl.department.DeptForSearch;
import com.belrebex.txl.usually.PersonalInfo;
import com.belrebex.txl.utils.GroupMemberAdapter;

import org.json.JSONArray;
import org.json.JSONException;

class GroupDeptItemClickListener implements AdapterView.OnItemClickListener { 
	
 	final GroupDeptDetail deptDetail; 
 	
 	GroupDeptItemClickListener(GroupDeptDetail deptDetail) { 
 		this.deptDetail = deptDetail; 
 	} 
 	 
 	public void onItemClick(AdapterView<?> parent, View view, int position, 
 			long id) { 
 		try { 
 			// Rows flagged isUser carry a contact id; the other rows carry a deptid and a
 			// departname.
 			if (deptDetail.deptArray.getJSONObject(position).optBoolean("isUser")) { 
 				deptDetail.deptTitle = deptDetail.deptArray.getJSONObject(position).getString("id"); 
				// The contact record is handed to PersonalInfo through DeptForSearch.cachedDepts,
				// which is set before the activity starts; an id that is not numeric throws
				// NumberFormatException, which the JSONException catch does not handle.
				DeptForSearch.cachedDepts = ContactDatabase.getContactById(Integer.parseInt(deptDetail.deptTitle)); 
 				final Intent intent = new Intent(deptDetail, PersonalInfo.class); 
 				deptDetail.startActivity(intent); 
 			} else { 
 				deptDetail.currentDeptId = deptDetail.deptArray.getJSONObject(position).optString("deptid"); 
 				deptDetail.messageView.setText(deptDetail.deptArray.getJSONObject(position).optString("departname")); 
 				final JSONArray children = ContactDatabase.getDeptTreeContacts(deptDetail.currentDeptId); 
 				if (children.length() > 0) { 
 					deptDetail.deptAdapter = new DeptAdapter(deptDetail, children); 
 					deptDetail.deptListView.setAdapter(deptDetail.deptAdapter); 
 					deptDetail.deptListView.setOnItemClickListener(deptDetail.deptItemListener); 
 					// deptArray is replaced only in this branch, so later taps index into the new
 					// children; in the user branch userArray is replaced instead, and the user
 					// listener reads from it.
 					deptDetail.deptArray = children; 
 				} else {
					final JSONArray members = ContactQuery.getUsersByDept(deptDetail.currentDeptId); 
 					deptDetail.userDeptAdapter = new GroupMemberAdapter(deptDetail, members, false, false); 
 					deptDetail.deptListView.setAdapter(deptDetail.userDeptAdapter); 
 					deptDetail.deptListView.setOnItemClickListener(deptDetail.userItemListener); 
 					deptDetail.userArray = members; 
 				} 
 			} 
 		} catch (JSONException e) { 
 			e.printStackTrace(); 
 		} 
 	} 
  }
