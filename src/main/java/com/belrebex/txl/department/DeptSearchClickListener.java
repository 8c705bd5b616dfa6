/*
 * Opens SearchActivity from the Dept screen.
 */
package com.belrebex.txl.department;

import android.content.Intent;
import android.view.View;

import com.belrebex.txl.search.SearchActivity;

/**
 * 打开搜索界面的listener
 */
class DeptSearchClickListener implements View.OnClickListener {
	final Dept dept;

	DeptSearchClickListener(Dept dept) {
		this.dept = dept;
	}

	@Override
	public void onClick(View v) {
		// The static index is set before launch, so SearchActivity reads 2 when it starts.
		SearchActivity.searchIndex = 2;
		Intent searchIntent = new Intent();
		searchIntent.setClass(dept, SearchActivity.class);
		dept.startActivity(searchIntent);
	}
}
