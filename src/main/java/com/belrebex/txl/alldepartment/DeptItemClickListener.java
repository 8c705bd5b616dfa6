/*
 * Item listener for the first list in member-select mode. It toggles the tapped row through
 * ContactUtils and, for row 0, re-attaches listAdapter so every visible row is redrawn.
 */
package com.belrebex.txl.alldepartment;

import android.view.View;
import android.widget.AdapterView;

import com.belrebex.txl.utils.ContactUtils;

class DeptItemClickListener implements AdapterView.OnItemClickListener {
	final AllDept	dept;

	DeptItemClickListener(AllDept dept) {
		this.dept = dept;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ContactUtils.toggleDepartmentItem(view, position);
		if (position == 0) {
			dept.listViewOne.setAdapter(dept.listAdapter);
		}
	}
}
