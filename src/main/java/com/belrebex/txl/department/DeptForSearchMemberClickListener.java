/*
 * Opens the personal details screen for a tapped member, first storing the member id in the
 * activity and the contact loaded by that id in the static DeptForSearch.cachedDepts.
 */
package com.belrebex.txl.department;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.belrebex.txl.contacts.ContactDatabase;
import com.belrebex.txl.usually.PersonalInfo;

import org.json.JSONException;

/**
 * Row click on a member list; the position indexes currentMembers, so that array must match the shown
 * adapter.
 */
class DeptForSearchMemberClickListener implements AdapterView.OnItemClickListener {

	DeptForSearch activity;
	
	DeptForSearchMemberClickListener(DeptForSearch activity)
	{
		this.activity=activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try
		{
			activity.personId=activity.currentMembers.getJSONObject(position).getString("id");
			// Set before startActivity, so the static field already holds this contact when
			// PersonalInfo starts.
			DeptForSearch.cachedDepts=ContactDatabase.getContactById(Integer.parseInt(activity.personId));
			Log.d("tu", "userArray = "+DeptForSearch.cachedDepts);
		Intent in=new Intent(activity,PersonalInfo.class);
		activity.startActivity(in);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
	}

}
