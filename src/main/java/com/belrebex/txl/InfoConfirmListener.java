/*
 * Dialog button listener that dials the text in Info's phoneNumText through PhoneActions, reading
 * that text when the button is pressed.
 */
package com.belrebex.txl;

import android.content.DialogInterface;

import com.belrebex.txl.feedback.PhoneActions;

class InfoConfirmListener implements android.content.DialogInterface.OnClickListener {
	final Info info;

	InfoConfirmListener(Info info) 
	{
		this.info = info;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		PhoneActions.dialNumber(info, info.phoneNumText.getText().toString());
	}
}
