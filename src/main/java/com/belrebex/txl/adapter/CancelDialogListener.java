/*
 * Handles the reject button of the add-to-card dialog and does nothing beyond the dialog's own
 * dismissal.
 */
package com.belrebex.txl.adapter;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final MatchingAdapter owner;

	CancelDialogListener(MatchingAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}

}
