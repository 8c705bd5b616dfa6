/*
 * Opens SearchActivity from the frequent-contacts screen. Before starting it, it sets the static
 * SearchActivity.searchIndex to 1 and ContactDatabase.searchEnabled to false, and it tags the
 * intent with "from" = "usually".
 */
package com.belrebex.txl.usually;

import android.content.Intent;
import android.view.View;

import com.belrebex.txl.contacts.ContactDatabase;
import com.belrebex.txl.search.SearchActivity;

class SearchClickListener implements View.OnClickListener {
	final Usually usually;

	SearchClickListener(Usually usually) {
		this.usually = usually;
	}

	@Override
	public void onClick(View v) {
		SearchActivity.searchIndex = 1;
		ContactDatabase.searchEnabled = false;
		Intent intent = new Intent();
		intent.putExtra("from", "usually");
		intent.setClass(usually, SearchActivity.class);
		usually.startActivity(intent);
	}
}
