/*
 * Closes the search screen: hides the SMS button, resets the contact searcher if one was created,
 * then finishes the activity.
 */
package com.belrebex.txl.search;

import android.view.View;

class CloseSearchClickListener implements View.OnClickListener {
	CloseSearchClickListener(SearchActivity searchActivity) {
		this.activity = searchActivity;
	}

	final SearchActivity activity;

	@Override
	public void onClick(View v) {
		activity.usualSmsButton.setVisibility(View.GONE);
		if (activity.contactSearcher != null) {
			activity.contactSearcher.reset();
		}
		activity.finish();
	}
}
