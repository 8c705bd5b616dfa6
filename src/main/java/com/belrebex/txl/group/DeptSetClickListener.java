package com.belrebex.txl.group;

import android.view.View;

import com.belrebex.txl.utils.ContactsApi;

/**
 * Click handler for ShowAllDept's right button. It sends the selected department as a frequent
 * department and the reply goes to the handler.
 */
class DeptSetClickListener implements View.OnClickListener {
	final ShowAllDept dept;

	DeptSetClickListener(final ShowAllDept dept) {
		this.dept = dept;
	}

	@Override
	public void onClick(final View v) {
		// The null check must come first to avoid a NullPointerException; it covers no row chosen
		// yet and a row with no "deptid".
		if (dept.selectedDeptId == null || dept.selectedDeptId.length() <= 0 || dept.selectedDeptId.equals("")) {
			dept.showToast("请选择一个部门");
		} else {
			dept.showProgress("正在设置，请稍后。。。");
			ContactsApi.getFrequentDepts(dept.selectedDeptId, dept.handler);
		}
	}
}
