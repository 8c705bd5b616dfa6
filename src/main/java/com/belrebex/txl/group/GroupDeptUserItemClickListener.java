/*
 * Opens the personal info screen for a tapped user in GroupDeptDetail's user list, reading the
 * contact id from userArray at the tapped position.
 */
package com.belrebex.txl.group;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belrebex.txl.contacts.ContactDatabase;
import com.belrebex.txl.department.DeptForSearch;
import com.belrebex.txl.usually.PersonalInfo;

import org.json.JSONException;

class GroupDeptUserItemClickListener implements AdapterView.OnItemClickListener { 
 	final GroupDeptDetail deptDetail; 
 	
 	GroupDeptUserItemClickListener(GroupDeptDetail deptDetail) { 
 		this.deptDetail = deptDetail; 
 	} 
 	 
 	public void onItemClick(AdapterView<?> parent, View view, int position, 
 			long id) { 
 		try { 
 			deptDetail.deptTitle = deptDetail.userArray.getJSONObject(position).getString("id"); 
 			// The contact record is passed on through the static DeptForSearch.cachedDepts, which
 			// is set before the activity starts; deptTitle is reused to hold the id.
 			DeptForSearch.cachedDepts = ContactDatabase.getContactById(Integer.parseInt(deptDetail.deptTitle)); 
 			final Intent intent = new Intent(deptDetail, PersonalInfo.class); 
 			deptDetail.startActivity(intent); 
 		} catch (JSONException e) { 
 			e.printStackTrace(); 
 		} 
 	} 
 }
