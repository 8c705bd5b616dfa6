/*
 * Opens the bottom-style dialog activity from the Dept screen on click, passing no extras with the
 * intent.
 */
package com.belrebex.txl.department;

import android.content.Intent;
import android.view.View;

import com.belrebex.txl.MyDialogStyleBottom;

/**
 * 弹出框的点击事件
 */
class DeptDialogClickListener implements View.OnClickListener {
	final Dept dept;

	DeptDialogClickListener(Dept dept) {
		this.dept = dept;
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent(dept, MyDialogStyleBottom.class);
		dept.startActivity(i);
	}
}
