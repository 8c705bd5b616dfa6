/*
 * Opens the personal-info screen for a tapped member of the department member list. It looks the
 * id up in GroupMemberAdapter.members by position and stores the contact and id on the AllDept
 * activity. Finally it records the tap for usage statistics.
 */
package com.belrebex.txl.alldepartment;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.belrebex.txl.MainActivity;
import com.belrebex.txl.contacts.ContactDatabase;
import com.belrebex.txl.department.DeptForSearch;
import com.belrebex.txl.usually.PersonalInfo;
import com.belrebex.txl.utils.GroupMemberAdapter;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 部门人员列表item的选取，打开个人信息
 * 
 */
class UsualItemClickListener implements AdapterView.OnItemClickListener {
	/**
	 * Kept between clicks, so if the lookup fails the previous click's id is what gets stored and
	 * logged.
	 */
	String userId;
	final AllDept	dept;

	UsualItemClickListener(AllDept dept) {
		this.dept = dept;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 跳转到个人信息页面
		AllDept.deptSelectMode = 0;
		try {
			JSONArray users = new JSONArray();
			// The list shows the rows in GroupMemberAdapter.members, so position indexes them.
			users = GroupMemberAdapter.members;
			userId = users.getJSONObject(position).getString("id");
			Log.v("q", "id1:" + userId);
			dept.selectedContact = ContactDatabase.getContactById(Integer.parseInt(userId));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Set before PersonalInfo is started. If the lookup failed, this is still the contact from
		// an earlier selection.
		DeptForSearch.cachedDepts = dept.selectedContact;
		Intent intent = new Intent(dept, PersonalInfo.class);
		dept.startActivity(intent);
		dept.workPhone = userId;
		AllDept.logger.logDebug("usualId = " + userId);
		// 统计系统使用频率接口
		MainActivity.appState.recordClickWithInterval(System.currentTimeMillis(), dept, dept.handler);
	}
}
