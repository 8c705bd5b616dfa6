/*
 * Turns each skin-change broadcast into a message with arg1 5920 on Usually's handler, so
 * applyTheme runs through UsuallyHandler instead of inside onReceive.
 */
package com.belrebex.txl.usually;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

class SkinChangeReceiver extends BroadcastReceiver {
	final Usually usually;

	SkinChangeReceiver(Usually usually) {
		this.usually = usually;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Message myMessage = new Message();
		myMessage.arg1 = 5920;
		usually.handler.sendMessage(myMessage);
	}
}
