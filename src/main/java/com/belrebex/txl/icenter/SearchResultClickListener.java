/*
 * Opens the detail view for a tapped search result. position indexes searchResults, the array
 * SearchTextWatcher last filled, and failures are only logged.
 */
package com.belrebex.txl.icenter;

import android.view.View;
import android.widget.AdapterView;

class SearchResultClickListener implements AdapterView.OnItemClickListener {
	final BusinessCard card;

	SearchResultClickListener(BusinessCard card) {
		this.card = card;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			this.card.openCardDetail(this.card.searchResults, position);
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
