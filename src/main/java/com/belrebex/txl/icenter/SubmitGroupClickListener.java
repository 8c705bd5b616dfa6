/*
 * Sends the comma-separated numbers gathered by SelectItemClickListener to the server for removal
 * from the group. It uses request code 2, which GroupDetailHandler's second case handles.
 */
package com.belrebex.txl.icenter;

import android.view.View;

import com.belrebex.txl.utils.ContactsApi;

class SubmitGroupClickListener implements android.view.View.OnClickListener {
	final BusinessCardGroupDetail detail;

	SubmitGroupClickListener(
			BusinessCardGroupDetail detail) {
		this.detail = detail;
	}

	public void onClick(View v) {
		this.detail.showProgress("提交数据中");
		ContactsApi.removePersons(this.detail.getGroupId(),
				this.detail.selectedIds.toString(), 2,
				this.detail.groupDetailHandler);
	}
}
