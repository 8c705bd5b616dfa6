/*
 * Switches the first list into member-selection mode for the current department. It hides the top
 * layout and the usual icons and shows the group SMS button. It then loads every contact under
 * currentDeptId recursively and shows them through a SelectAllAdapter.
 */
package com.belrebex.txl.alldepartment;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.belrebex.txl.R;
import com.belrebex.txl.contacts.ContactDatabase;
import com.belrebex.txl.utils.SelectAllAdapter;

// 显示当前部门下的所有人员，供群发选择
class ShowDeptTreeClickListener implements OnClickListener {
	final AllDept	dept;

	ShowDeptTreeClickListener(AllDept dept) {
		this.dept = dept;
	}

	public void onClick(View v) {
		RelativeLayout dlayout = (RelativeLayout) dept.findViewById(R.id.relativeLayout1);
		// 隐藏顶部布局
		dlayout.setVisibility(View.GONE);
		dept.setUsualImage.setVisibility(View.GONE);
		dept.cancelUsualImage.setVisibility(View.GONE);
		AllDept.sendSmsButton.setVisibility(View.VISIBLE);
		// Hiding switchButton is how BackNavigationClickListener later recognises this mode and
		// restores the department list.
		dept.switchButton.setVisibility(View.GONE);
		dept.switchButton2.setVisibility(View.GONE);
		dept.selectedUsers = ContactDatabase.getDeptContactsRecursive(AllDept.currentDeptId);
		// 显示user列表
		dept.listAdapter = new SelectAllAdapter(dept.context, dept.selectedUsers);
		dept.listViewOne.setAdapter(dept.listAdapter);
		dept.listViewOne.setOnItemClickListener(dept.userItemClickListener);
	}
}
