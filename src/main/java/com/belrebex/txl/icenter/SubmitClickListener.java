/*
 * Sends the checked cards to the server as new group members, with request code 1, so
 * GroupDetailHandler's first case handles the reply. The right button is reset to its manage style
 * straight away rather than when the reply arrives.
 */
package com.belrebex.txl.icenter;

import android.util.Log;
import android.view.View;

import com.belrebex.txl.CrashApplication;
import com.belrebex.txl.R;
import com.belrebex.txl.alldepartment.DeptAdapter;
import com.belrebex.txl.utils.ContactsApi;

class SubmitClickListener implements android.view.View.OnClickListener {
	final BusinessCardGroupDetail detail;

	SubmitClickListener(
			BusinessCardGroupDetail detail) {
		this.detail = detail;
	}

	public void onClick(View v) {
		this.detail.showProgress("正在提交数据");
		this.detail.selectedJson = this.detail.buildSelectedJson();
		Log.i("tu", "_selectJSONArray = " + String.valueOf(this.detail.selectedJson));
		ContactsApi
				.addPersons(this.detail.getGroupId(),
						this.detail.selectedJson, 1,
						this.detail.groupDetailHandler);
		if (DeptAdapter.isDefaultTheme(this.detail))
			this.detail.rightButton
					.setBackgroundDrawable(CrashApplication.manageBt);
		else
			this.detail.rightButton.setBackgroundResource(R.drawable.guanlibt);
	}
}
