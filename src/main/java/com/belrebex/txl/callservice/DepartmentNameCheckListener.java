/*
 * Same pattern for the department checkbox: each toggle writes the flag on the shared
 * ChoseContent, then persists the identical value with saveBoolean.
 */
package com.belrebex.txl.callservice;

import android.widget.CompoundButton;

/**
 * 来电显示部门名称的勾选状态，存入 "save" 文件的 "departnmentName" 键。
 */
class DepartmentNameCheckListener implements CompoundButton.OnCheckedChangeListener {
	final ChoseContent content;

	DepartmentNameCheckListener(ChoseContent content) {
		this.content = content;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		content.departmentNameChecked = isChecked;
		content.saveBoolean("departnmentName", isChecked);
	}
}
