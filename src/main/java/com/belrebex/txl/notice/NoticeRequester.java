/*
 * Starts a notice list request through HttpClient.getAsync. It sends the saved token as user_token
 * to the Notice's earlyUrl, with 0 as the request code and the Notice's handler as receiver.
 * Failures are only printed.
 */
package com.belrebex.txl.notice;

import com.belrebex.txl.Validate;
import com.belrebex.txl.utils.http.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

class NoticeRequester implements Refreshable {
	
	final Notice notice;

	NoticeRequester(Notice notice) {
		this.notice = notice;
	}

	@Override
	public void load() {
		JSONObject requestParam = new JSONObject();
		try {
			requestParam.put("user_token", Validate.token);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			HttpClient.getAsync(notice.earlyUrl, 
					requestParam, 0, notice.handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
