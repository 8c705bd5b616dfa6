/*
 * Same toggle as DeptItemClickListener but for the second list. It toggles the tapped row and, on
 * row 0, re-attaches listAdapter to listViewTwo so all visible rows are redrawn.
 */
package com.belrebex.txl.alldepartment;

import android.view.View;
import android.widget.AdapterView;

import com.belrebex.txl.utils.ContactUtils;

class DeptListItemClickListener implements AdapterView.OnItemClickListener {
	final AllDept	dept;

	DeptListItemClickListener(AllDept dept) {
		this.dept = dept;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ContactUtils.toggleDepartmentItem(view, position);
		if (position == 0) {
			dept.listViewTwo.setAdapter(dept.listAdapter);
		}
	}
}
