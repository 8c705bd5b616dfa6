/*
 * Shows the full details of a member tapped in the second list. It re-queries the member summaries
 * of Dept.lastDeptId, takes the row at the tapped position, loads that contact's full record and
 * binds it, then flips to the detail page. It then records the click, applies the saved text size,
 * stores the selected id and hides the member list.
 */
package com.belrebex.txl.department;

import android.view.View;
import android.widget.AdapterView;

import com.belrebex.txl.MainActivity;
import com.belrebex.txl.contacts.ContactDatabase;
import com.belrebex.txl.utils.ContactUtils;
import com.belrebex.txl.utils.SharedPrefsUtil;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 点击部门成员列表中的成员，显示其详细信息
 */
class DeptSearchItemClickListener implements AdapterView.OnItemClickListener {
	final Dept dept;
	String clickedId;
	JSONArray clickedDepts;

	DeptSearchItemClickListener(Dept dept) {
		this.dept = dept;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// rootDepts is overwritten with a fresh query, so the tapped position must match that
			// query's row order.
			dept.rootDepts = ContactDatabase.getUsersInDeptBrief(Dept.lastDeptId);
			clickedId = dept.rootDepts.getJSONObject(position)
					.getString("id");
			clickedDepts = ContactDatabase.getContactById(Integer
					.parseInt(clickedId));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 根据成员的id显示成员的全部信息
		ContactUtils.bindPersonalInfo(this.dept, clickedDepts);
		dept.viewFlipper.showNext();
		dept.fillPersonInfo(clickedId);
		MainActivity.appState.recordClickWithInterval(System.currentTimeMillis(),
				this.dept, dept.handler);
		ContactUtils.setTextSizeLevel(dept, SharedPrefsUtil.getInt(dept,
				"setTextSize", "type", 1));
		dept.selectedPerson = clickedId;
		// Hides the member list after the flip to the details page.
		dept.deptListTwo.setVisibility(View.GONE);
	}
}
