package com.belrebex.txl.icenter;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	final BusinessCard card;

	DismissClickListener(BusinessCard businesscard) {
		this.card = businesscard;
	}

	public void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
	}
}
