/*
 * Switches the list to multi-select SMS mode over callList: a new HighlightedResultAdapter with
 * its flag true, contactItemClickListener for taps, and the back button bound to
 * transferClickListener.
 */
package com.belrebex.txl.search;

import android.view.View;
import android.widget.ListView;

class SearchModeClickListener implements View.OnClickListener {
	SearchModeClickListener(SearchActivity searchActivity) {
		this.activity = searchActivity;
	}

	final SearchActivity activity;

	@Override
	public void onClick(View v) {
		activity.recipientView.setText("");
		activity.backButton.setOnClickListener(activity.transferClickListener);
		activity.usualSmsButton.setVisibility(View.VISIBLE);
		activity.usualCallButton.setVisibility(View.GONE);
		activity.usualListView.setItemsCanFocus(false);
		activity.usualListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		activity.listAdapter = new HighlightedResultAdapter(activity, activity.callList, activity.keyword, true);
		activity.usualListView.setAdapter(activity.listAdapter);
		// displayList now refers to the same callList object, so later appends to displayList also
		// change callList.
		activity.displayList = activity.callList;
		activity.usualListView.setOnItemClickListener(activity.contactItemClickListener);
		activity.lastInput = "";
		activity.receiverLayout.setVisibility(View.VISIBLE);

	}
}
