package com.belrebex.txl.icenter;

import android.view.View;
import android.widget.AdapterView;

class SearchResultClickListener implements AdapterView.OnItemClickListener {
	final BusinessCard card;

	SearchResultClickListener(BusinessCard businesscard) {
		this.card = businesscard;
	}

	public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
		try {
			this.card.openCardDetail(this.card.searchResults, i);
			return;
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}
