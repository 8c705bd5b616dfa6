/*
 * Handler on a given looper that lets its MessageListAdapter process each message through
 * onRefreshMessage, then sends a copy to the adapter's refreshHandler.
 */
package com.belrebex.txl.calendar.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** 转发处理 */

public class ForwardingHandler extends Handler
{
	final MessageListAdapter owner;
	
	public ForwardingHandler(MessageListAdapter owner, Looper looper)
	{
		super(looper);
		this.owner=owner;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		owner.onRefreshMessage(msg);
		//转发消息
		Message copy=owner.refreshHandler.obtainMessage(msg.what);
		copy.obj=msg.obj;
		copy.arg1=msg.arg1;
		copy.arg2=msg.arg2;
		copy.sendToTarget();
	}
}
