package com.belrebex.txl.adapter;

import android.content.DialogInterface;

/**
 * The dialog closes on its own; no other action is needed.
 */
class CancelDialogListener implements DialogInterface.OnClickListener {
	final MatchingAdapter owner;

	CancelDialogListener(MatchingAdapter aThis) {
		owner = aThis;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {

	}

}
