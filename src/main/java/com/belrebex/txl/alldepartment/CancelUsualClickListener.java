/*
 * Removes the usual department. It shows the progress dialog, then posts to unfrequentDeptUrl with
 * only the token header and no body, and the reply arrives asynchronously on dept.handler.
 */
package com.belrebex.txl.alldepartment;

import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

import com.belrebex.txl.Validate;
import com.belrebex.txl.utils.http.HttpClient;

import org.json.JSONObject;

class CancelUsualClickListener implements OnClickListener {
	final AllDept	dept;

	CancelUsualClickListener(AllDept dept) {
		this.dept = dept;
	}

	public void onClick(View v) {
		Log.i("q", "取消常用");
		try {
			dept.settingDialog.show("正在设置。。。", dept);
			JSONObject headers = new JSONObject();
			headers.put("token", Validate.token);
			// Code 2016 marks this reply for handler; it differs from 2015 only in which listener
			// sent it.
			HttpClient.postAsync(AllDept.unfrequentDeptUrl, headers, null, 2016, dept.handler);
		} catch (Exception ex) {
			// Any failure, including while building the headers, is only printed, and the dialog
			// is not dismissed here.
			ex.printStackTrace();
		}

	}
}
