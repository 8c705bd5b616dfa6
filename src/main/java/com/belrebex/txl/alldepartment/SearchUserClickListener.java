/*
 * Same as SearchDeptClickListener but for the member page. It sets SearchActivity.searchIndex to 4
 * before SearchActivity is started, so the two entry points differ only in that value.
 */
package com.belrebex.txl.alldepartment;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.belrebex.txl.search.SearchActivity;

/**
 * 点击搜索跳转到搜索界面,在这里设置searchIndex,用于界面的跳转
 * 
 */
class SearchUserClickListener implements OnClickListener {
	final AllDept	dept;

	SearchUserClickListener(AllDept dept) {
		this.dept = dept;
	}

	public void onClick(View v) {
		// 跳转另一个activity
		SearchActivity.searchIndex = 4;
		Intent intent = new Intent();
		intent.setClass(dept, SearchActivity.class);
		dept.startActivity(intent);
	}
}
