package com.belrebex.txl;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

class CallServiceDialogListener implements View.OnClickListener {
	final Validate validate;

	CallServiceDialogListener(Validate validate) {
		this.validate = validate;
	}

	@Override
	public void onClick(View v) {
		// Both buttons get this listener as their owner so they can reach validate. Confirm dials
		// the number in tvPhoneNum.
		Dialog dialog = new AlertDialog.Builder(validate)
				.setMessage("是否拨打《集团号簿》客服电话？").setPositiveButton("拨打",
						new CallConfirmListener(CallServiceDialogListener.this))
				.setNegativeButton("取消",
						new CallCancelListener(CallServiceDialogListener.this))
				.create();
		dialog.show();
	}
}
