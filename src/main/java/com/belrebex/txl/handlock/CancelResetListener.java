/*
 * Negative-button handler for the unbind dialog. Its onClick is empty, so pressing the button only
 * lets the dialog close and leaves the lock state untouched.
 */
package com.belrebex.txl.handlock;

import android.content.DialogInterface;

class CancelResetListener implements DialogInterface.OnClickListener{
	final ForgetPasswordListener forgetPasswordListener;
	
	CancelResetListener(ForgetPasswordListener _forgetPasswordListener){
		forgetPasswordListener = _forgetPasswordListener;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {		
	}
}
