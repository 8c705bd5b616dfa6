/*
 * Filters the card list as the search text changes, doing its work only in onTextChanged.
 */
package com.belrebex.txl.icenter;

import android.text.Editable;
import android.text.TextWatcher;

import com.belrebex.txl.adapter.CardListAdapter;
import com.belrebex.txl.contacts.ContactDatabase;

class SearchTextWatcher implements TextWatcher {
	final BusinessCard card;

	SearchTextWatcher(BusinessCard card) {
		this.card = card;
	}

	public void afterTextChanged(Editable s) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// An empty query restores the full cardArray and the normal click listener, whose
		// positions index that array.
		if (s.toString().equals("")) {
			this.card.cardList.setAdapter(new CardListAdapter(
					this.card, this.card.cardArray));
			this.card.cardList
					.setOnItemClickListener(this.card.cardItemClickListener);
		} else {
			this.card.searchResults = ContactDatabase.searchBusinessCards(s
					.toString());
			// With no matches, the toast is shown and the list keeps what it showed before, even
			// though searchResults already holds the empty array.
			if (this.card.searchResults.length() <= 0) {
				this.card.showToast("未搜索匹配的结果");
				return;
			}
			this.card.cardList.setAdapter(new CardListAdapter(
					this.card, this.card.searchResults));
			// The listener is swapped so that taps index searchResults rather than cardArray.
			this.card.cardList
					.setOnItemClickListener(this.card.searchResultClickListener);
		}
	}
}
