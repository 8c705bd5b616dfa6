package com.belrebex.txl.usually;

import android.content.Intent;
import android.view.View;

import com.belrebex.txl.contacts.ContactDatabase;
import com.belrebex.txl.search.SearchActivity;

/**
 * Opens the search screen in usual-contact mode.
 */
class SearchClickListener implements View.OnClickListener {
	final Usually usually;

	SearchClickListener(Usually paramUsually) {
		usually = paramUsually;
	}

	@Override
	public void onClick(View paramView) {
		// Sets static state before the start, so SearchActivity reads index 1 and search turned
		// off.
		SearchActivity.searchIndex = 1;
		// Search stays disabled until other code turns it back on.
		ContactDatabase.searchEnabled = false;
		Intent localIntent = new Intent();
		localIntent.putExtra("from", "usually");
		localIntent.setClass(usually, SearchActivity.class);
		usually.startActivity(localIntent);
	}
}
