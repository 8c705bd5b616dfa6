/*
 * Cancelling the dialog from showProgress posts message code 1 to the activity's handler, so
 * hideProgress runs through the message queue.
 */
package com.belrebex.txl.base;

import android.content.DialogInterface;
import android.os.Message;

class ProgressCancelListener implements DialogInterface.OnCancelListener {

	final BaseActivity activity;

	ProgressCancelListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		Message msg = new Message();
		msg.what = 1;
		this.activity.handler.sendMessage(msg);
	}

}
