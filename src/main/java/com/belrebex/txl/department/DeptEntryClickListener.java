/*
 * Handles taps in the Dept screen's department list, where each row of currentDepts is either a
 * person or a department. A person row loads the full contact record, binds it into the detail
 * page and flips the ViewFlipper to it. A department row caches the current list, then shows the
 * department's sub-departments in the first list or, when it has none, switches to the second list
 * of its members. Every step writes fields on the shared Dept instance, and
 * DeptNavigationClickListener later reads listState and lastDeptId to decide where back goes.
 */
package com.belrebex.txl.department;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.belrebex.txl.MainActivity;
import com.belrebex.txl.MyDialogStyleBottom;
import com.belrebex.txl.alldepartment.DeptAdapter;
import com.belrebex.txl.contacts.ContactDatabase;
import com.belrebex.txl.utils.ContactUtils;
import com.belrebex.txl.utils.GroupMemberAdapter;
import com.belrebex.txl.utils.SharedPrefsUtil;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 点entry跳转或进入下一个子部门的listener
 */
class DeptEntryClickListener implements AdapterView.OnItemClickListener {
	final Dept dept;

	DeptEntryClickListener(Dept dept) {
		this.dept = dept;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// optBoolean yields false when the isUser key is absent, so such rows are handled as
			// departments.
			dept.pendingBack = dept.currentDepts.getJSONObject(position)
					.optBoolean("isUser");
			if (dept.pendingBack) {
				dept.listState = 1;
				String _clickedPersonId = null;
				{
					// 根据某一个用户的id显示用户的全部信息
					try {
						// The row's id string is parsed to an int for the database lookup.
						_clickedPersonId = dept.currentDepts
								.getJSONObject(position).getString("id");
						Log.v("q", "want to view user with id :"
								+ _clickedPersonId);
						dept.personDepts = ContactDatabase
								.getContactById(Integer
										.parseInt(_clickedPersonId));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				ContactUtils.bindPersonalInfo(this.dept, dept.personDepts);
				// Flips from the list page to the person detail page.
				dept.viewFlipper.showNext();
				dept.selectedPerson = _clickedPersonId;
				// Passes the current time and the Dept handler so the app state can record this
				// click.
				MainActivity.appState.recordClickWithInterval(System.currentTimeMillis(),
						this.dept, dept.handler);
				ContactUtils.setTextSizeLevel(dept, SharedPrefsUtil.getInt(
						dept, "setTextSize", "type", 1));

				// 此处将选中的人记住。
				dept.selectedPerson = _clickedPersonId;
				MyDialogStyleBottom.firstName = _clickedPersonId;
				dept.fillPersonInfo(_clickedPersonId);
				// Set true here and false in the department branch, so it reflects whether the
				// last tap opened a person.
				dept.pendingLoad = true;
			} else {
				// 点击部门，跳转到子部门界面
				dept.backListButton.setVisibility(View.VISIBLE);
				dept.pendingLoad = false;
				Dept.lastDeptId = dept.currentDepts.getJSONObject(position)
						.getString("deptid");// 保存最后跳转的部门id
				// The list being left is cached under the clicked department's id, because
				// lastDeptId was assigned just before.
				dept.deptCache.put(Dept.lastDeptId, dept.currentDepts);
				JSONArray tempDepts = ContactDatabase
						.getDeptTreeContacts(Dept.lastDeptId);
				// An empty result means the department has no sub-departments, so its members are
				// listed instead.
				if (tempDepts.length() > 0) {
					// 如果存在子部门
					dept.listState = 1;
					String name = dept.currentDepts.getJSONObject(position)
							.getString("departname");
					dept.titleView.setText(name);
					// Read back from the view, so deptTitle holds exactly the text just set.
					dept.deptTitle = (String) dept.titleView.getText();// 当前部门标题
					dept.allDepts = tempDepts;
					// After these assignments allDepts, cachedDepts and currentDepts all refer to
					// the same array.
					dept.cachedDepts = dept.allDepts;
					dept.deptAdapter = new DeptAdapter(dept.context,
							dept.allDepts);
					dept.deptListOne.setAdapter(dept.deptAdapter);
					// 设置部门id
					dept.currentDepts = dept.allDepts;
					if (dept.currentDepts != null && dept.currentDepts.length() > 0) {
						// currentDeptId is updated from the new list only when that list has rows.
						Dept.currentDeptId = Dept.findPid(dept.currentDepts);
					}
				} else {
					// 隐藏部门的list1，显示出list2.
					dept.deptListOne.setVisibility(View.GONE);
					dept.deptListTwo.setVisibility(View.VISIBLE);
					// listState 0 records that the member list is showing;
					// DeptNavigationClickListener uses it to choose which list to return to.
					dept.listState = 0;
					dept.rootDepts = new JSONArray();
					// Reassigns the same id already stored before the cache step.
					Dept.lastDeptId = dept.currentDepts.getJSONObject(position)
							.getString("deptid");
					dept.titleView.setText(dept.currentDepts
							.getJSONObject(position).getString("departname"));
					// The empty array set above is replaced by the member summaries of the clicked
					// department.
					dept.rootDepts = ContactDatabase
							.getUsersInDeptBrief(Dept.lastDeptId);

					dept.listAdapter = new GroupMemberAdapter(dept.context,
							dept.rootDepts, false, false);
					dept.deptListTwo.setAdapter(dept.listAdapter);
					// Member taps in the second list then go to the person click handler.
					dept.deptListTwo.setOnItemClickListener(dept.personItemClick);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
