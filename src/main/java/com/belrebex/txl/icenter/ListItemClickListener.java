package com.belrebex.txl.icenter;

import android.view.View;
import android.widget.AdapterView;

class ListItemClickListener implements AdapterView.OnItemClickListener {
	final BusinessCard card;

	ListItemClickListener(BusinessCard businesscard) {
		this.card = businesscard;
	}

	public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
		try {
			this.card.openCardDetail(this.card.cardArray, i);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}
