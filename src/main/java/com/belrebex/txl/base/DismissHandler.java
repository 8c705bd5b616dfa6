/*
 * Runs on the activity's handler and dismisses its progress dialog when it receives message code
 * 1; other codes are ignored.
 */
package com.belrebex.txl.base;

import android.os.Handler;
import android.os.Message;

class DismissHandler extends Handler {

	final BaseActivity activity;

	DismissHandler(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1: {
			this.activity.hideProgress();
		}
		}
	}
}
