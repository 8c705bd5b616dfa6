/*
 * Handler that, for any message, rebuilds the tabs of the receiver's MainActivity by calling
 * setupTabsByTheme; it ignores the message contents.
 */
package com.belrebex.txl;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
	final RefreshReceiver receiver;
	
	RefreshHandler(RefreshReceiver receiver) {
		this.receiver = receiver;
	}
	
	@Override
	public void handleMessage(Message msg) {
		this.receiver.activity.setupTabsByTheme();
	}
}
