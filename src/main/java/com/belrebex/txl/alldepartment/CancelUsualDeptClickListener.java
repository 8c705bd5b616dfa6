/*
 * Sends the same remove-usual-department request as CancelUsualClickListener. It shows the
 * progress dialog first, then posts with the token header and no parameters, so the result comes
 * back to dept.handler.
 */
package com.belrebex.txl.alldepartment;

import android.view.View;
import android.view.View.OnClickListener;

import com.belrebex.txl.Validate;
import com.belrebex.txl.utils.http.HttpClient;

import org.json.JSONObject;

class CancelUsualDeptClickListener implements OnClickListener {
	final AllDept	dept;

	CancelUsualDeptClickListener(AllDept dept) {
		this.dept = dept;
	}

	/**
	 * Same request as CancelUsualClickListener but tagged 2015, so handler can react per button.
	 */
	public void onClick(View v) {
		try {
			dept.settingDialog.show("正在设置。。。", dept);
			JSONObject headers = new JSONObject();
			headers.put("token", Validate.token);
			HttpClient.postAsync(AllDept.unfrequentDeptUrl, headers, null, 2015, dept.handler);
		} catch (Exception ex) {
			// Failures are only printed, and the dialog stays as shown.
			ex.printStackTrace();
		}

	}
}
