package com.belrebex.txl.icenter;

import android.view.View;
import android.widget.AdapterView;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final BusinessCard card;

	ItemLongClickListener(BusinessCard businesscard) {
		this.card = businesscard;
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view, int i,
	                               long l) {
		this.card.showGroupOptions(i);
		return true;
	}
}
