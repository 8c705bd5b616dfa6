/*
 * Handles taps on department rows of the first list, indexing AllDept.currentDepts by position. A
 * user row opens PersonalInfo for that contact. A department with subdepartments is entered in
 * place, with the list it came from saved in deptCache for BackNavigationClickListener. A
 * department without subdepartments flips to the second page and pages in its members. All paths
 * end by resyncing the usual-department icons, and the static fields set here are read by the
 * other listeners.
 */
package com.belrebex.txl.alldepartment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.belrebex.txl.MainActivity;
import com.belrebex.txl.R;
import com.belrebex.txl.contacts.ContactDatabase;
import com.belrebex.txl.department.DeptForSearch;
import com.belrebex.txl.usually.PersonalInfo;

import org.json.JSONArray;
import org.json.JSONException;

// 部门列表项点击：查看人员详情、进入下级部门或进入人员列表
class DeptItemSelectListener implements AdapterView.OnItemClickListener {
	final AllDept	dept;

	DeptItemSelectListener(AllDept dept) {
		this.dept = dept;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String userId = null;
		try {
			// Shown first and corrected by the check at the end of the method.
			dept.setUsualImage.setVisibility(View.VISIBLE);
			if (AllDept.currentDepts.getJSONObject(position).optBoolean("isUser")) {
				// Mode 0 makes ChooseUsualDeptClickListener use lastDeptId.
				AllDept.deptSelectMode = 0;
				try {
					userId = AllDept.currentDepts.getJSONObject(position).getString("id");
					Log.v("q", "want to view user with id :" + userId);
					dept.selectedContact = ContactDatabase.getContactById(Integer.parseInt(userId));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The contact is placed in this static field before PersonalInfo is started.
				DeptForSearch.cachedDepts = dept.selectedContact;
				Intent intent = new Intent(dept, PersonalInfo.class);
				dept.startActivity(intent);
				dept.workPhone = userId;
				MainActivity.appState.recordClickWithInterval(System.currentTimeMillis(), dept, dept.handler);
			} else {
				dept.inFlipperPage = false;
				AllDept.currentDeptId = AllDept.currentDepts.getJSONObject(position).getString(
						"deptid");
				// The key is the chosen id and the value is the list containing it, so going back
				// from its children finds that list again. Example: tapping department 12 in list
				// L stores 12 to L.
				dept.deptCache.put(AllDept.currentDeptId, AllDept.currentDepts);
				JSONArray sub = ContactDatabase.getDeptTreeContacts(AllDept.currentDeptId);
				// An empty subtree means a leaf department, handled by the member-list branch
				// below.
				if (sub.length() > 0) {
					String departName = AllDept.currentDepts.getJSONObject(position).getString(
							"departname");
					dept.selectedName = (String) dept.deptNameView.getText();
					dept.deptNameView.setText(departName);
					dept.cachedDepts = sub;
					dept.adapter = new DeptAdapter(dept.context, dept.cachedDepts);
					dept.listViewOne.setAdapter(dept.adapter);
					AllDept.currentDepts = dept.cachedDepts;
					if (AllDept.currentDepts != null && AllDept.currentDepts.length() > 0) {
						// The first row's parent id is the department just entered, and "000"
						// marks the top level, where the back and switch buttons are hidden.
						String pid = AllDept.findFirstPid(AllDept.currentDepts);
						AllDept.lastDeptId = pid;
						AllDept.logger.logInfo("newpid is chooseId" + AllDept.lastDeptId);
						AllDept.logger.logInfo("newpid is " + pid);
						if (pid != null && pid.equals("000")) {
							dept.backListButton.setVisibility(View.GONE);
							dept.switchButton.setVisibility(View.GONE);
						} else {
							dept.backListButton.setVisibility(View.VISIBLE);
							dept.switchButton.setVisibility(View.VISIBLE);
							RelativeLayout dlayout = (RelativeLayout) dept
									.findViewById(R.id.relativeLayout1);
							// 显示顶部布局
							dlayout.setVisibility(View.VISIBLE);
						}
					}
					// A fresh back listener is attached on each descent, holding a reference to
					// this listener.
					dept.backListButton.setOnClickListener(new BackNavigationClickListener(this));
				} else {
					// Mode 1 makes ChooseUsualDeptClickListener mark currentDeptId. currentDepts
					// stays as the list the leaf was picked from, which
					// BackToDeptListClickListener relies on.
					AllDept.deptSelectMode = 1;
					dept.isPaged = false;
					dept.userListAdapter = null;
					AllDept.topDepts = new JSONArray();
					AllDept.currentDeptId = AllDept.currentDepts.getJSONObject(position).getString(
							"deptid");
					Log.v("q", "deptid:" + AllDept.currentDeptId);
					// 将头部的部门名称和2级部门名称保持统一
					dept.deptTitle.setText(AllDept.currentDepts.getJSONObject(position)
							.getString("departname"));
					dept.viewFlipper.showNext();
					// Resetting the paging state before loadMoreContacts makes the member list
					// load from its first page.
					dept.allLoaded = false;
					dept.loadMoreContacts();
					dept.listViewTwo.setOnScrollListener(dept);
					dept.listViewTwo.setOnItemClickListener(dept.secondItemListener);
					dept.selectedUserKey = AllDept.currentDeptId;
					SharedPreferences sp = dept.getSharedPreferences("addressbook",
							Context.MODE_PRIVATE);
					String myUsualDept = sp.getString("deptid", "");
					// The bottom button's image and click action both switch between set and
					// cancel, depending on whether this department is the saved usual one.
					if (!myUsualDept.equals(dept.selectedUserKey)) {
						dept.setUsualDeptButton.setBackgroundResource(R.drawable.set_usual_dept);
						dept.setUsualDeptButton.setOnClickListener(dept.setUsualClickListener);
					} else {
						dept.setUsualDeptButton.setBackgroundResource(R.drawable.cancel_usual_dept);
						dept.setUsualDeptButton
								.setOnClickListener(dept.cancelUsualClickListener);
					}
					// 切换到第二页后，隐藏群发按钮，显示切换按钮
					dept.sendSmsButton2.setVisibility(View.GONE);
					dept.switchButton2.setVisibility(View.VISIBLE);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs after the catch too. In the user branch currentDeptId is unchanged, so the icons
		// reflect the department still listed.
		SharedPreferences sp = dept.getSharedPreferences("addressbook", Context.MODE_PRIVATE);
		String mydeptid = sp.getString("deptid", "");
		AllDept.logger.logDebug("mydeptid===" + AllDept.currentDeptId + "------------" + mydeptid);
		if (mydeptid.equals(AllDept.currentDeptId)) {
			dept.setUsualImage.setVisibility(View.GONE);
			dept.cancelUsualImage.setVisibility(View.VISIBLE);
		} else if (!mydeptid.equals(AllDept.currentDeptId)
				&& !dept.deptNameView.getText().equals("所有部门")) {
			dept.setUsualImage.setVisibility(View.VISIBLE);
			dept.cancelUsualImage.setVisibility(View.GONE);
		}
	}
}
