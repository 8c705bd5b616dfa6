/*
 * Click handler that asks the owning Dept screen to step back one level through goBackOne.
 */
package com.belrebex.txl.department;

import android.view.View;

class DeptRefreshClickListener implements View.OnClickListener {
	final Dept dept;

	DeptRefreshClickListener(Dept dept) {
		this.dept = dept;
	}

	@Override
	public void onClick(View v) {
		dept.goBackOne();
	}
}
