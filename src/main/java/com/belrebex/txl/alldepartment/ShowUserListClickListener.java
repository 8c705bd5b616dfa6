/*
 * Switches the second page to multi-select for the current department. It shows the group SMS
 * button and hides the switch, search and bottom controls. It then reloads paged data and lists
 * the department's members in a SelectAllAdapter with userItemClickListener2.
 */
package com.belrebex.txl.alldepartment;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.belrebex.txl.R;
import com.belrebex.txl.contacts.ContactDatabase;
import com.belrebex.txl.utils.GroupMemberAdapter;
import com.belrebex.txl.utils.SelectAllAdapter;

import org.json.JSONArray;

// 弹出2级页面,通过currentDeptId取出数据
class ShowUserListClickListener implements OnClickListener {
	final AllDept	dept;

	ShowUserListClickListener(AllDept dept) {
		this.dept = dept;
	}

	public void onClick(View v) {
		dept.searchImage2.setVisibility(View.GONE);
		AllDept.topDepts = new JSONArray();
		dept.sendSmsButton2.setVisibility(View.VISIBLE);
		// BackToDeptListClickListener treats a hidden switchButton2 as this mode when undoing it.
		dept.switchButton2.setVisibility(View.GONE);
		dept.isPaged = true;
		dept.allLoaded = false;
		dept.loadMoreContacts();
		dept.listViewTwo.setOnScrollListener(dept);
		dept.listViewTwo.setItemsCanFocus(false);
		dept.selectedUsers = ContactDatabase.getUsersInDeptBrief(AllDept.currentDeptId);
		// Built here but not attached, because listViewTwo shows listAdapter below.
		dept.userListAdapter = new GroupMemberAdapter(dept.context, dept.selectedUsers, true, false);
		dept.listAdapter = new SelectAllAdapter(dept.context, dept.selectedUsers);
		dept.listViewTwo.setAdapter(dept.listAdapter);
		dept.listViewTwo.setOnItemClickListener(dept.userItemClickListener2);
		// 隐藏底部布局
		RelativeLayout rlayout = (RelativeLayout) dept.findViewById(R.id.relativeLayout4);
		rlayout.setVisibility(View.GONE);
	}
}
