package com.belrebex.txl.alldepartment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

// 广播接收器
class RefreshMessageReceiver extends BroadcastReceiver {
	final AllDept	dept;

	RefreshMessageReceiver(AllDept dept) {
		this.dept = dept;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any broadcast posts arg1 5920 to handler; the intent itself is ignored.
		Message msg = new Message();
		msg.arg1 = 5920;
		dept.handler.sendMessage(msg);
	}
}
