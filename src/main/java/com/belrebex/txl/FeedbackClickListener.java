/*
 * Sends a feedback report from the network-check screen. It builds a JSON-shaped text body from
 * CheckNet's results and the app version, targets the saved host, and posts it with the token and
 * phone number as headers.
 */
package com.belrebex.txl;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

class FeedbackClickListener implements View.OnClickListener {
	final CheckNet checkNet;

	FeedbackClickListener(CheckNet checkNet) {
		this.checkNet = checkNet;
	}

	@Override
	public void onClick(View v) {

		try {
			System.out.println("mFeedBack");
			SharedPreferences statePrefs = checkNet.getSharedPreferences("State", Context.MODE_PRIVATE);
			// The token is null if it was never stored. JSONObject.put with a null value removes
			// the key, so the header then has no token entry.
			String token = statePrefs.getString("token", null);
			String content = "{\"content\":" + "\"测试结果: " + "网络连通性:"
					+ checkNet.netState + "/网络类型:" + checkNet.typeName
					+ "/集团号簿服务:" + checkNet.shineState + "/ip:"
					+ checkNet.location + "/版本号:" + Loading.versionName+"\"}";
			SharedPreferences hostPrefs = checkNet.getSharedPreferences("saveHost",
					Context.MODE_PRIVATE);
			// The host falls back to api.example when no host has been saved; the chosen value is
			// also kept in checkNet.remark.
			checkNet.remark = hostPrefs.getString("HOST", "api.example");
			String url = "https://" + checkNet.remark
					+ ":8089/contacts/api/system/feedback";
			JSONObject header = new JSONObject();
			header.put("token", token);
			header.put("Content-Type", "text/plain");

			header.put("phoneNum", Validate.phoneNumber);
			System.out.println("phoneNum === " + Validate.phoneNumber);

			// The response comes back to reportHandler with arg1 5.
			checkNet.sendReport(url, header, content, 5,checkNet.reportHandler);
			checkNet.showToast("正在提交请稍后");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
