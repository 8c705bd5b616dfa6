/*
 * Toggles the tapped department row through ContactUtils and, for the first row only, also swaps
 * the second list's adapter to the Dept screen's searchAdapter.
 */
package com.belrebex.txl.department;

import android.view.View;
import android.widget.AdapterView;

import com.belrebex.txl.utils.ContactUtils;

/**
 * 部门列表条目的点击事件，顶部条目需要特殊处理。
 */
class DeptTopItemClickListener implements AdapterView.OnItemClickListener {
	final Dept dept;

	DeptTopItemClickListener(Dept dept) {
		this.dept = dept;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The toggle runs for every row, including the first.
		ContactUtils.toggleDepartmentItem(view, position);
		if (position == 0) {
			// 如果是顶部门，使用特殊的adapter
			dept.deptListTwo.setAdapter(dept.searchAdapter);
		}
	}
}
