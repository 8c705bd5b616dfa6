package com.belrebex.txl.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

/**
 * Any received broadcast becomes a refresh message for the group screen's handler.
 */
class GroupRefreshReceiver extends BroadcastReceiver { 
 	final Group group; 
 	
 	GroupRefreshReceiver(Group group) { 
 		super(); 
 		this.group = group; 
 	} 
 	 
 	public void onReceive(Context context, Intent intent) { 
 		final Message msg = new Message(); 
 		// Only arg1 is set, so the handler tells this message apart from request replies by the
 		// value 5920.
 		msg.arg1 = 5920; 
 		group.handler.sendMessage(msg); 
 	} 
 }
