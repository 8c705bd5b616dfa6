/*
 * Negative-button handler for the call confirmation dialog built by PhoneCallItemClickListener;
 * its empty onClick leaves closing the dialog to AlertDialog's own button handling.
 */
package com.belrebex.txl.usually;

import android.content.DialogInterface;

class CancelClickListener implements
		android.content.DialogInterface.OnClickListener {
	final PhoneCallItemClickListener listener;

	CancelClickListener(
			PhoneCallItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
