/*
 * When the loading dialog is cancelled, sends message code 1 to the activity's handler, which
 * dismisses the dialog and clears its field.
 */
package com.belrebex.txl.base;

import android.content.DialogInterface;
import android.os.Message;

class LoadingCancelListener implements DialogInterface.OnCancelListener {

	final BaseActivity activity;

	LoadingCancelListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		Message msg = new Message();
		msg.what = 1;
		this.activity.handler.sendMessage(msg);
	}

}
