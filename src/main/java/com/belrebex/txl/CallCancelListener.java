/*
 * Negative-button listener for the call-service dialog; its click body is empty, so pressing it
 * only closes the dialog.
 */
package com.belrebex.txl;

import android.content.DialogInterface;

class CallCancelListener implements android.content.DialogInterface.OnClickListener {
	final CallServiceDialogListener callDialog;

	CallCancelListener(CallServiceDialogListener callDialog) {
		this.callDialog = callDialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
