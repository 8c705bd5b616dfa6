/*
 * Broadcast receiver that turns each received intent into a message for its RefreshHandler, so the
 * tab rebuild runs later on the handler's thread.
 */
package com.belrebex.txl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class RefreshReceiver extends BroadcastReceiver {
	/**
	 * The handler is bound to the looper of the thread that constructs this receiver; it reads
	 * neither arg1 nor the intent.
	 */
	Handler handler = new RefreshHandler(this);
	final MainActivity activity;
	
	RefreshReceiver(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Message msg = new Message();
		msg.arg1 = 5920;
		MainActivity.logger.logDebug("handler = " + this.activity.handler);
		this.handler.sendMessage(msg);
	}
}
