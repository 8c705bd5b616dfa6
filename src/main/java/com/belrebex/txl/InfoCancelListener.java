/*
 * Dialog button listener holding an Info reference; its click does nothing beyond the dialog's own
 * dismissal.
 */
package com.belrebex.txl;

import android.content.DialogInterface;

class InfoCancelListener implements android.content.DialogInterface.OnClickListener {
	final Info info;

	InfoCancelListener(Info info) {
		this.info = info;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
