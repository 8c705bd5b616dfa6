/*
 * Opens SearchActivity from the department page after setting the static
 * SearchActivity.searchIndex to 3, assigned before the activity is started.
 */
package com.belrebex.txl.alldepartment;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.belrebex.txl.search.SearchActivity;

class SearchDeptClickListener implements OnClickListener {
	final AllDept	dept;

	SearchDeptClickListener(AllDept dept) {
		this.dept = dept;
	}

	public void onClick(View v) {
		// 跳转另一个activity
		SearchActivity.searchIndex = 3;
		Intent intent = new Intent();
		intent.setClass(dept, SearchActivity.class);
		dept.startActivity(intent);
	}
}
