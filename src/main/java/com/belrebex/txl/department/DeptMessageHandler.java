/*
 * Handles replies to network requests made from the Dept screen, dispatched by request code in
 * arg1 with the HTTP status in arg2. A success for cancelling the frequent department clears the
 * stored deptid and resets the screen to an empty state; adding or removing a frequent contact
 * updates the comma-terminated usuallyid list in the addressbook preferences. Request codes
 * without a case are ignored, and only status 200 counts as success.
 */
package com.belrebex.txl.department;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.belrebex.txl.utils.GroupMemberAdapter;
import com.belrebex.txl.utils.StringUtils;

import org.json.JSONArray;

/**
 * 根据请求返回的状态码来处理常用部门、常用联系人等按钮的状态
 */
class DeptMessageHandler extends Handler {
	final Dept dept;

	DeptMessageHandler(Dept dept) {
		this.dept = dept;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.arg1) {
		case 2016: {
			// 此处返回的是取消常用部门的成功失败code
			dept.progressDialog.dismiss();
			switch (msg.arg2) {
			case 200:
				// 取消常用部门成功
				dept.sendSmsButton.setVisibility(View.GONE);
				dept.backFlipButton.setVisibility(View.GONE);
				SharedPreferences preferences = dept.getSharedPreferences(
						"addressbook", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = preferences.edit();
				// An empty deptid means no frequent department; DeptNavigationClickListener and
				// DeptForSearch compare ids against this stored value.
				edit.putString("deptid", "");
				edit.commit();
				dept.toast.setText("取消成功!");
				dept.toast.show();
				// The static id is cleared for every reader of Dept.currentDeptId, and
				// DeptNavigationClickListener then matches it against the empty stored deptid.
				Dept.currentDeptId = "";
				// The member list is rebuilt from an empty array and hidden with the department
				// list, leaving the search image visible.
				dept.personDepts = new JSONArray();
				dept.listAdapter = new GroupMemberAdapter(dept.context,
						dept.personDepts, false, false);
				dept.deptListTwo.setAdapter(dept.listAdapter);
				dept.deptListTwo.setVisibility(View.GONE);
				dept.deptListOne.setVisibility(View.GONE);
				dept.titleView.setText("本部门");
				dept.deptSearchImage.setVisibility(View.VISIBLE);
				dept.frequentButton.setVisibility(View.GONE);
				dept.backListButton.setVisibility(View.GONE);
				break;
			default:
				dept.toast.setText("取消失败!");
				dept.toast.show();
				break;
			}
			break;
		}
		case 2017: {
			// 此处返回添加是否成功的状态
			dept.progressDialog.dismiss();
			switch (msg.arg2) {
			case 200:
				SharedPreferences preferences = dept.getSharedPreferences(
						"addressbook", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = preferences.edit();
				String oldid = preferences.getString("usuallyid", "");
				// Appends the selected id with a trailing comma, e.g. "12," plus 34 gives
				// "12,34,"; an id already present is appended again.
				edit.putString("usuallyid", oldid + dept.selectedPerson + ",");
				edit.commit();
				dept.toast.setText("添加成功!");
				dept.toast.show();
				dept.frequentButton.setVisibility(View.VISIBLE);
				break;
			default:
				// 添加常用联系人失败
				dept.toast.setText("添加失败!");
				dept.toast.show();
				break;
			}
			break;
		}
		case 2018: {
			// 此处返回取消常用联系人的成功失败code
			dept.progressDialog.dismiss();
			switch (msg.arg2) {
			case 200:
				Log.i("q", "取消常用");
				SharedPreferences preferences = dept.getSharedPreferences(
						"addressbook", Context.MODE_PRIVATE);
				String oldid = preferences.getString("usuallyid", "");
				String newId = StringUtils.removeFromIdList(oldid, dept.selectedPerson);
				SharedPreferences.Editor edit = preferences.edit();
				edit.putString("usuallyid", newId);
				edit.commit();
				dept.toast.setText("取消成功!");
				dept.toast.show();
				// The frequent button is hidden only when no frequent contact remains.
				if (newId.equals("")) {
					dept.frequentButton.setVisibility(View.GONE);
				}
				break;
			default:
				// 取消常用联系人失败
				dept.toast.setText("取消失败!");
				dept.toast.show();
				break;
			}
			break;
		}
		case 1990: {
			// 保存联系人到本地数据库
			switch (msg.arg2) {
			case 200:
				// Only logs the outcome; the screen is not changed for this code.
				Dept.sHelper.logDebug("copy to db success");
				break;
			default:
				Dept.sHelper.logDebug("copy to db fail");
				break;
			}
			break;
		}

		}
	}
}
