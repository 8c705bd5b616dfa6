/*
 * Reloads the notice list when its broadcast carries a JSON extra containing a msg_content object.
 */
package com.belrebex.txl.notice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

class NoticeReceiver extends BroadcastReceiver {
	
	final Notice notice;

	NoticeReceiver(Notice notice) {
		this.notice = notice;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		try {
			JSONObject extraJson = new JSONObject(bundle.getString(cn.jpush.android.b.f.q_2));
			// The two conditions together cover every size of msg_content, so each parsed message
			// calls fetchNotices with the same argument. A JSON failure only prints a stack trace.
			if(extraJson.getJSONObject("msg_content").length()>2){
				notice.fetchNotices("40000000000000");
			}else if(extraJson.getJSONObject("msg_content").length()<3){
				notice.fetchNotices("40000000000000");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
