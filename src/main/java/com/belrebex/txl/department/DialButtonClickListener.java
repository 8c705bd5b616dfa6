/*
 * Opens the DialogButtom activity for a result under request code 100, with an empty deptid and
 * needChange set to false.
 */
package com.belrebex.txl.department;

import android.content.Intent;
import android.view.View;

import com.belrebex.txl.DialogButtom;

class DialButtonClickListener implements View.OnClickListener {
	final Dept dept;

	DialButtonClickListener(Dept dept) {
		this.dept = dept;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(dept, DialogButtom.class);
		// 此处默认，用户不是部门
		intent.putExtra("deptid", "");
		intent.putExtra("needChange", false);
		dept.startActivityForResult(intent, 100);
	}
}
