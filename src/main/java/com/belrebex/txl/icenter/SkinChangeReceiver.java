/*
 * Turns any received broadcast into a message with arg1 5920 on the activity's handler, so the
 * theme is reapplied on that handler's thread by its code-5920 case.
 */
package com.belrebex.txl.icenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

class SkinChangeReceiver extends BroadcastReceiver {
	final IndivdualCenterActivity activity;
	SkinChangeReceiver(IndivdualCenterActivity activity){
		this.activity = activity;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// Only arg1 is set; the 5920 case reads neither arg2 nor obj.
		Message msg = new Message();
		msg.arg1 = 5920;
		activity.messageHandler.sendMessage(msg);
		
	}

}
