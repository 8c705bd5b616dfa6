/*
 * Returns to call mode like ShowAdapterClickListener but keeps the current adapter. It swaps the
 * visible button, the item listener and the back handler, and hides the receiver layout.
 */
package com.belrebex.txl.search;

import android.view.View;

class ShowListClickListener implements View.OnClickListener {
	ShowListClickListener(SearchActivity searchActivity) {
		this.activity = searchActivity;
	}

	final SearchActivity activity;

	@Override
	public void onClick(View v) {
		activity.usualSmsButton.setVisibility(View.GONE);
		activity.usualCallButton.setVisibility(View.VISIBLE);
		activity.usualListView.setOnItemClickListener(activity.itemClickListener);
		activity.backButton.setOnClickListener(activity.backButtonListener);
		activity.receiverLayout.setVisibility(View.GONE);
	}
}
