/*
 * Handles the back button on the second page. If the member list is in multi-select mode,
 * recognised by switchButton2 being hidden as ShowUserListClickListener leaves it, it resets the
 * paging state and reloads the plain member list. Otherwise it leaves the page, flips back to the
 * department list and rebuilds it around the parent of the listed rows, then resyncs the
 * usual-department icons.
 */
package com.belrebex.txl.alldepartment;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.belrebex.txl.R;
import com.belrebex.txl.contacts.ContactDatabase;

import org.json.JSONArray;
import org.json.JSONException;

class BackToDeptListClickListener implements OnClickListener {
	final AllDept	dept;

	BackToDeptListClickListener(AllDept dept) {
		this.dept = dept;
	}

	public void onClick(View v) {
		// 显示第一页面，并退到上一级，如保处于第一级的话，则显示第一级目录即可
		if (dept.deptNameView.getText().equals("所有部门")) {
			dept.setUsualImage.setVisibility(View.GONE);
		}
		// 根据switchButton2的可见性判断是第几页面
		if (dept.switchButton2.getVisibility() == View.GONE) {
			dept.searchImage2.setVisibility(View.VISIBLE);
			dept.sendSmsButton2.setVisibility(View.GONE);
			dept.switchButton2.setVisibility(View.VISIBLE);
			// These resets, together with allLoaded set to false, make loadMoreContacts start the
			// paged list again from its beginning.
			dept.isPaged = false;
			dept.userListAdapter = null;
			AllDept.topDepts = new JSONArray();
			dept.allLoaded = false;
			dept.loadMoreContacts();
			dept.listViewTwo.setOnScrollListener(dept);
			RelativeLayout rlayout = (RelativeLayout) dept.findViewById(R.id.relativeLayout4);
			// 显示底部布局
			rlayout.setVisibility(View.VISIBLE);
			dept.listViewTwo.setOnItemClickListener(dept.secondItemListener);
		} else {
			dept.listViewTwo.setAdapter(null);
			dept.viewFlipper.showPrevious();
			// Mode -1 makes ChooseUsualDeptClickListener mark currentDeptId rather than
			// lastDeptId.
			AllDept.deptSelectMode = -1;
			// 点击从人员页面到所有部门页面
			if (AllDept.lastDeptId != null) {
				try {
					// currentDepts still holds the list the leaf department was picked from, so
					// its parent id names the department whose children are reloaded here.
					String pid = AllDept.findFirstPid(AllDept.currentDepts);
					AllDept.logger.logInfo("newpid is " + pid);
					AllDept.currentDeptId = pid;
					JSONArray _depts = ContactDatabase.getDeptTreeContacts(AllDept.currentDeptId);
					dept.adapter = new DeptAdapter(dept.context, _depts);
					dept.listViewOne.setAdapter(dept.adapter);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
				String pid = AllDept.findFirstPid(AllDept.currentDepts);
				AllDept.logger.logInfo("newpid is " + pid);
				AllDept.currentDeptId = pid;
				dept.listViewOne.setVisibility(View.VISIBLE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Saved usual department shows cancel, another non-root department shows set, and the
			// root title hides both.
			SharedPreferences sp = dept.getSharedPreferences("addressbook",
					Context.MODE_PRIVATE);
			String mydeptid = sp.getString("deptid", "");
			if (mydeptid.equals(AllDept.currentDeptId)) {
				dept.setUsualImage.setVisibility(View.GONE);
				dept.cancelUsualImage.setVisibility(View.VISIBLE);
			} else if (!mydeptid.equals(AllDept.currentDeptId)
					&& !dept.deptNameView.getText().equals("所有部门")) {
				dept.setUsualImage.setVisibility(View.VISIBLE);
				dept.cancelUsualImage.setVisibility(View.GONE);
			}
			if (dept.deptNameView.getText().equals("所有部门")) {
				dept.setUsualImage.setVisibility(View.GONE);
				dept.cancelUsualImage.setVisibility(View.GONE);
			}
		}
	}
}
