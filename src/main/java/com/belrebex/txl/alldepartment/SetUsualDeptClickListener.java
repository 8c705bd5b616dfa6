/*
 * Marks the department currently shown as the usual one. After showing the progress dialog, it
 * posts the encoded department path as a form body to frequentDeptUrl with the token header, and
 * the reply arrives asynchronously on dept.handler.
 */
package com.belrebex.txl.alldepartment;

import android.view.View;
import android.view.View.OnClickListener;

import com.belrebex.txl.Validate;
import com.belrebex.txl.utils.ContactUtils;
import com.belrebex.txl.utils.http.HttpClient;

import org.json.JSONObject;

/**
 * 设置常用部门
 * 
 */
class SetUsualDeptClickListener implements OnClickListener {
	final AllDept	dept;

	SetUsualDeptClickListener(AllDept dept) {
		this.dept = dept;
	}

	public void onClick(View v) {
		String token = Validate.token;
		JSONObject headers = new JSONObject();
		try {
			dept.settingDialog.show("正在设置，稍后", dept);
			headers.put("token", token);
			headers.put("Context-Type", "application/x-www-form-urlencoded");
			// Marks the department currently shown, not the last one chosen; code 2014 lets
			// handler tell this reply apart.
			String parameters = "frequentDept=" + ContactUtils.buildEncodedDeptPath(AllDept.currentDeptId);
			HttpClient.postAsync(AllDept.frequentDeptUrl, headers, parameters, 2014, dept.handler);
		} catch (Exception ex) {
			// Any failure is only printed, and the dialog shown above is not dismissed here.
			ex.printStackTrace();
		}
	}
}
