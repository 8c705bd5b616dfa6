/*
 * Opens the detail view for the tapped card of the full card list. position indexes cardArray, and
 * any failure is only logged.
 */
package com.belrebex.txl.icenter;

import android.view.View;
import android.widget.AdapterView;

class ListItemClickListener implements AdapterView.OnItemClickListener {
	final BusinessCard card;

	ListItemClickListener(BusinessCard card) {
		this.card = card;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			this.card.openCardDetail(this.card.cardArray, position);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
