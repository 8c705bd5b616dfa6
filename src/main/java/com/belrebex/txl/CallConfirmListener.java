package com.belrebex.txl;

import android.content.DialogInterface;

import com.belrebex.txl.feedback.PhoneActions;

class CallConfirmListener implements android.content.DialogInterface.OnClickListener {
	final CallServiceDialogListener callDialog;

	CallConfirmListener(CallServiceDialogListener callDialog) {
		this.callDialog = callDialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Dials whatever text tvPhoneNum holds at the moment the user confirms.
		PhoneActions.dialNumber(callDialog.validate,
				callDialog.validate.tvPhoneNum.getText().toString());
	}
}
