/*
 * Opens the personal info screen for a tapped group member, caching that contact's record in
 * DeptForSearch.cachedDepts before starting the screen.
 */
package com.belrebex.txl.group;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belrebex.txl.contacts.ContactDatabase;
import com.belrebex.txl.department.DeptForSearch;
import com.belrebex.txl.usually.PersonalInfo;

import org.json.JSONException;

class GroupMemberItemClickListener implements AdapterView.OnItemClickListener {

	final GroupMemberDetail memberDetail;
	
	GroupMemberItemClickListener(GroupMemberDetail memberDetail) {
		this.memberDetail = memberDetail;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// groupId is overwritten with the member's contact id, not a group id, so any later
			// reader of the field sees that id.
			memberDetail.groupId = memberDetail.memberArray.getJSONObject(position).getString("id");
			DeptForSearch.cachedDepts = ContactDatabase.getContactById(Integer.parseInt(memberDetail.groupId));
			final Intent intent = new Intent(memberDetail, PersonalInfo.class);
			memberDetail.startActivity(intent); 
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
