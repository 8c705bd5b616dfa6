/*
 * Click handler that asks the owning Dept screen to redraw its department view.
 */
package com.belrebex.txl.department;

import android.view.View;

class DeptBackClickListener implements View.OnClickListener {
	final Dept dept;

	DeptBackClickListener(Dept dept) {
		this.dept = dept;
	}

	@Override
	public void onClick(View v) {
		dept.refreshDeptView();
	}
}
