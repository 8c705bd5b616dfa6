/*
 * Dialog button handler that only dismisses the dialog; the stored group reference is not used
 * here.
 */
package com.belrebex.txl.group;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final Group group;

	DismissDialogListener(final Group group) {
		this.group = group;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
}
