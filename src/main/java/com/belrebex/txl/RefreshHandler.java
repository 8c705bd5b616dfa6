package com.belrebex.txl;

import android.os.Handler;
import android.os.Message;

/**
 * Any message, whatever its fields, triggers a tab rebuild on the owning activity.
 */
class RefreshHandler extends Handler {
	final RefreshReceiver receiver;
	
	RefreshHandler(RefreshReceiver paramRefreshReceiver) {
		this.receiver = paramRefreshReceiver;
	}
	
	@Override
	public void handleMessage(Message paramMessage) {
		this.receiver.activity.setupTabsByTheme();
	}
}
