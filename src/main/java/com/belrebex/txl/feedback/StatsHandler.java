/*
 * Handles only messages whose arg1 is 0: an arg2 of 200 is logged as success through the shared
 * logger, any other arg2 goes to Log.e, and other arg1 values are ignored.
 */
package com.belrebex.txl.feedback;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

@SuppressLint("HandlerLeak")
class StatsHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		switch (msg.arg1) {
		case 0:
			switch (msg.arg2) {
				case 200:
					PhoneActions.logger.logError("返回成功");
					return;
				default:
					Log.e("tu", "msg.arg2 =="+msg.arg2);
					return;
			}
		}
	}
}
