/*
 * Opens the options dialog for a long-pressed group. Returning true consumes the long press, so no
 * ordinary item click follows it.
 */
package com.belrebex.txl.icenter;

import android.view.View;
import android.widget.AdapterView;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final BusinessCard card;

	ItemLongClickListener(BusinessCard card) {
		this.card = card;
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
	                               long id) {
		this.card.showGroupOptions(position);
		return true;
	}
}
