/*
 * Returns the list to call mode: a fresh HighlightedResultAdapter over callList with its flag
 * false, itemClickListener for taps, the call button shown and the receiver layout hidden.
 */
package com.belrebex.txl.search;

import android.view.View;

class ShowAdapterClickListener implements View.OnClickListener {
	ShowAdapterClickListener(SearchActivity searchActivity) {
		this.activity = searchActivity;
	}

	final SearchActivity activity;

	@Override
	public void onClick(View v) {
		activity.usualSmsButton.setVisibility(View.GONE);
		activity.usualCallButton.setVisibility(View.VISIBLE);

		activity.listAdapter = new HighlightedResultAdapter(activity, activity.callList, activity.keyword, false);
		activity.usualListView.setAdapter(activity.listAdapter);
		activity.usualListView.setOnItemClickListener(activity.itemClickListener);
		activity.receiverLayout.setVisibility(View.GONE);
		// The multiple choice mode set by SearchModeClickListener is left as it is.
		activity.backButton.setOnClickListener(activity.backButtonListener);
	}
}
