/*
 * Opens MyDialogStyleBottom as a separate activity started from the AllDept screen when the bound
 * view is clicked, passing no extras.
 */
package com.belrebex.txl.alldepartment;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.belrebex.txl.MyDialogStyleBottom;

/**
 * 弹出底部样式的对话框
 * 
 */

class OpenBottomDialogClickListener implements OnClickListener {
	final AllDept	dept;

	OpenBottomDialogClickListener(AllDept dept) {
		this.dept = dept;
	}

	public void onClick(View v) {

		Intent intent = new Intent(dept, MyDialogStyleBottom.class);
		this.dept.startActivity(intent);

	}
}
