/*
 * Toggles the tapped search item through ContactUtils.toggleSearchItem, then sets sideAdapter on
 * the list again so the rows are rebuilt.
 */
package com.belrebex.txl.search;

import android.view.View;
import android.widget.AdapterView;

import com.belrebex.txl.utils.ContactUtils;

class ItemRefreshClickListener implements AdapterView.OnItemClickListener {
	final SearchActivity activity;

    ItemRefreshClickListener(SearchActivity searchActivity) {
		activity = searchActivity;
	}

	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		ContactUtils.toggleSearchItem(view, position);
		activity.usualListView.setAdapter(activity.sideAdapter);
	}
}
