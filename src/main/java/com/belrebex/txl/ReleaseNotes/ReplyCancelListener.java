/*
 * Negative button of the reply dialog from ReplyClickListener; it only dismisses the dialog and
 * sends nothing.
 */
package com.belrebex.txl.ReleaseNotes;

import android.content.DialogInterface;

class ReplyCancelListener implements DialogInterface.OnClickListener{
	final ReplyClickListener owner;
	ReplyCancelListener(ReplyClickListener owner){
		this.owner=owner;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {

		dialog.dismiss();
	}
}
