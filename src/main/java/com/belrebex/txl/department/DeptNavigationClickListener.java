/*
 * Back-button handler for the Dept screen's two-list layout. When the back-flip button is visible
 * it hides that button and the SMS button, shows the frequent button, and returns to the member
 * list if listState is 0 or to the department list otherwise. The stored frequent department id
 * decides whether the back-list button is hidden again and which title or member array is shown.
 * When the back-flip button is not visible, the only effect is making the back-list button
 * visible.
 */
package com.belrebex.txl.department;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.belrebex.txl.alldepartment.DeptAdapter;
import com.belrebex.txl.contacts.ContactDatabase;
import com.belrebex.txl.utils.GroupMemberAdapter;

/**
 * 返回上一层列表的按钮点击事件
 */
class DeptNavigationClickListener implements View.OnClickListener {
	final Dept dept;

	DeptNavigationClickListener(Dept dept) {
		this.dept = dept;
	}

	@Override
	public void onClick(View v) {
		// 当按下返回按钮的时候
		SharedPreferences preferences = dept.getSharedPreferences(
				"addressbook", Context.MODE_PRIVATE);
		String usuallyDeptid = preferences.getString("deptid", "");
		dept.backListButton.setVisibility(View.VISIBLE);
		if (dept.backFlipButton.getVisibility() == View.VISIBLE
				&& dept.listState == 0) {
			// 回到第二层位置
			dept.backFlipButton.setVisibility(View.GONE);// 隐藏按钮
			dept.sendSmsButton.setVisibility(View.GONE);
			dept.frequentButton.setVisibility(View.VISIBLE);
			// When the last opened department is the stored frequent one, e.g. both 001002,
			// personDepts is shown and the back-list button hidden; otherwise rootDepts is shown.
			if (usuallyDeptid.equals(Dept.lastDeptId)) {
				dept.listAdapter = new GroupMemberAdapter(dept.context,
						dept.personDepts, false, false);
				dept.backListButton.setVisibility(View.GONE);
			} else {
				dept.listAdapter = new GroupMemberAdapter(dept.context,
						dept.rootDepts, false, false);
			}

			dept.deptListTwo.setAdapter(dept.listAdapter);
			// rootItemClick replaces any earlier listener on the second list.
			dept.deptListTwo.setOnItemClickListener(dept.rootItemClick);
			dept.deptListOne.setVisibility(View.GONE);
			dept.deptListTwo.setVisibility(View.VISIBLE);
		} else if (dept.backFlipButton.getVisibility() == View.VISIBLE
				&& dept.listState != 0) {
			// 回到第一层位置
			dept.backFlipButton.setVisibility(View.GONE);// 隐藏按钮
			dept.sendSmsButton.setVisibility(View.GONE);
			dept.frequentButton.setVisibility(View.VISIBLE);
			dept.frequentDepts = null;
			dept.deptListTwo.setVisibility(View.GONE);
			// A new adapter is built from allDepts, the list set by the last drill-down.
			dept.deptListOne.setAdapter(new DeptAdapter(dept.context,
					dept.allDepts));
			dept.deptListOne.setVisibility(View.VISIBLE);
			dept.deptListOne.setOnItemClickListener(dept.deptItemClick);
			// currentDeptId must not be null here; after a cancel it is empty and matches the
			// empty stored id, so the title is looked up for an empty id.
			if (Dept.currentDeptId.equals(usuallyDeptid)) {
				// 如果当前显示的部门等于之前保存的部门的话。
				dept.backListButton.setVisibility(View.GONE);
				dept.titleView.setText(ContactDatabase
						.getDeptName(usuallyDeptid));
				// The id 000 gets a fixed title in place of the database name.
				if (usuallyDeptid.equals("000")) {
					dept.titleView.setText("所有单位");
				}
			}
		}
	}
}
