/*
 * A ListView that belongs to a PullToRefreshListView and forwards setEmptyView calls to that
 * owner. applyEmptyView remains the way to reach ListView's own empty-view handling.
 */
package com.belrebex.txl.notice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ListView;

class InternalListView extends ListView implements EmptyViewAware {
	final PullToRefreshListView pullView;

	public InternalListView(PullToRefreshListView pullToRefreshListView,
			Context context, AttributeSet attrs) {
		super(context, attrs);
		pullView = pullToRefreshListView;
	}

	@SuppressLint("NewApi")
	@Override
	public void applyEmptyView(View emptyView) {
		super.setEmptyView(emptyView);
	}

	@SuppressLint("NewApi")
	@Override
	public ContextMenu.ContextMenuInfo getContextMenuInfo() {
		return super.getContextMenuInfo();
	}

	/**
	 * Calling super here would bypass the owner, so from outside this class only applyEmptyView
	 * reaches ListView.setEmptyView.
	 */
	@Override
	public void setEmptyView(View emptyView) {
		pullView.setEmptyView(emptyView);
	}
}
