/*
 * Created as a field initializer in Usually, this handler applies request and broadcast results to
 * that activity. Usually's set and clear posts send 2017 and 2018, and SkinChangeReceiver sends
 * 5920. Each case acts on Usually's loading dialog, its "usuallyid" preference list or its theme.
 */
package com.belrebex.txl.usually;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.belrebex.txl.utils.StringUtils;

/**
 * Codes: 1990 logs a database copy result, 2017/2018 answer the frequent-contact set/cancel posts
 * and 5920 reapplies the skin; all other messages are ignored.
 */
class UsuallyHandler extends Handler {
	final Usually usually;

	UsuallyHandler(Usually usually) {
		this.usually = usually;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.arg1) {
		case 1990:
			switch (msg.arg2) {
			case 200:
				Usually.logger.logError("copy to db success");
				break;
			default:
				Usually.logger.logError("copy to db fail");
				break;
			}
			break;

		case 2017:
		case 2018:
			// Dismissed for every status, success or failure.
			usually.loadingDialog.dismiss();
			if (msg.arg2 == 200) {
				// 常用联系人以"id,"拼接保存，例如 "12,34,"
				String ids = usually.getSharedPreferences("addressbook", Context.MODE_PRIVATE).getString("usuallyid", "");
				// Example: with "12," stored and phoneNumber "34", code 2017 gives "12,34,", while
				// 2018 removes the "34," entry. The list is written only when the status is 200.
				ids = msg.arg1 == 2017 ? ids + usually.phoneNumber + "," : StringUtils.removeFromIdList(ids, usually.phoneNumber);
				usually.getSharedPreferences("addressbook", Context.MODE_PRIVATE).edit().putString("usuallyid", ids).commit();
			}
			break;

		case 5920:
			usually.applyTheme();
			break;
		}
	}
}
