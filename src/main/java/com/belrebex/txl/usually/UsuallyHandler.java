package com.belrebex.txl.usually;

import android.os.Handler;
import android.os.Message;

/**
 * Codes: 1990 logs a database copy result and 5920 reapplies the skin; all other messages are
 * ignored.
 */
class UsuallyHandler extends Handler {
	final Usually usually;

	UsuallyHandler(Usually paramUsually) {
		usually = paramUsually;
	}

	@Override
	public void handleMessage(Message paramMessage) {
		switch (paramMessage.arg1) {
		case 1990:
			switch (paramMessage.arg2) {
			case 200:
				// Both copy outcomes are logged at error level.
				Usually.logger.logError("copy to db success");
				break;
			default:
				Usually.logger.logError("copy to db fail");
				break;
			}
			break;

		case 5920:
			usually.applyTheme();
			break;
		}
	}
}
