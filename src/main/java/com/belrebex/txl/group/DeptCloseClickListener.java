/*
 * Closes ShowAllDept when its left button is tapped; any department selection is discarded.
 */
package com.belrebex.txl.group;

import android.view.View;

class DeptCloseClickListener implements View.OnClickListener {
	final ShowAllDept dept;

	DeptCloseClickListener(final ShowAllDept dept) {
		this.dept = dept;
	}

	@Override
	public void onClick(final View v) {
		dept.finish();
	}

}
