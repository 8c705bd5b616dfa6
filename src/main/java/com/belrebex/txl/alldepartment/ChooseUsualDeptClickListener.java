/*
 * Marks a department as the user's usual one. It shows the progress dialog and picks the
 * department id according to AllDept.deptSelectMode. It then encodes that id's path with
 * ContactUtils.buildEncodedDeptPath and posts it as a form body to frequentDeptUrl, with the reply
 * tagged 2013 on dept.handler.
 */
package com.belrebex.txl.alldepartment;

import android.view.View;
import android.view.View.OnClickListener;

import com.belrebex.txl.Validate;
import com.belrebex.txl.utils.ContactUtils;
import com.belrebex.txl.utils.http.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

class ChooseUsualDeptClickListener implements OnClickListener {
	final AllDept	dept;

	ChooseUsualDeptClickListener(AllDept dept) {
		this.dept = dept;
	}

	public void onClick(View v) {
		String token = Validate.token;
		JSONObject headers = new JSONObject();
		try {
			dept.settingDialog.show("正在设置，稍后", dept);
			headers.put("token", token);
			headers.put("Context-Type", "application/x-www-form-urlencoded");
			String nodeId = null;
			// Modes -1 (department list) and 1 (member list) use the shown department, as the reply
			// handler stores; otherwise the last parent id found is used.
			if (AllDept.deptSelectMode == -1 || AllDept.deptSelectMode == 1) {
				nodeId = AllDept.currentDeptId;
			} else {
				nodeId = AllDept.lastDeptId;
			}
			String parameters = "frequentDept=" + ContactUtils.buildEncodedDeptPath(nodeId);
			// The log prints lastDeptId whichever id was chosen above.
			AllDept.logger.logInfo("newpid is chooseId" + AllDept.lastDeptId);
			HttpClient.postAsync(AllDept.frequentDeptUrl, headers, parameters, 2013, dept.handler);
		} catch (JSONException ex) {
			// Only JSONException is caught here, while the other usual-department listeners catch
			// any exception.
			ex.printStackTrace();
		}
	}
}
