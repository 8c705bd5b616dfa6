/*
 * Closes the dialog whose button was pressed, making no other change to the BusinessCard screen.
 */
package com.belrebex.txl.icenter;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	final BusinessCard card;

	DismissClickListener(BusinessCard card) {
		this.card = card;
	}

	public void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
	}
}
