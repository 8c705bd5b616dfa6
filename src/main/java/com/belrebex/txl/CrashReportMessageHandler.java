/*
 * Receives results posted to CrashHandler's handler. For arg1 1 with arg2 200 it logs that the
 * crash post succeeded, and it ignores every other message.
 */
package com.belrebex.txl;

import android.os.Handler;
import android.os.Message;

class CrashReportMessageHandler extends Handler {
	final CrashHandler crashHandler;

	CrashReportMessageHandler(CrashHandler crashHandler) {
		super();
		this.crashHandler = crashHandler;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.arg1) {
		case 1:
			switch (msg.arg2) {
			case 200:
				CrashHandler.logger.logError("success post crash");
				break;

			default:

				break;
			}

		}
	}
}
