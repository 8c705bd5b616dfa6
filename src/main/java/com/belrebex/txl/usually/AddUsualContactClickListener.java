/*
 * Handles a tap on the add-frequent-contact control: when the contact adapter reports no work cell
 * it only shows a toast, otherwise PersonalInfo adds the contact.
 */
package com.belrebex.txl.usually;

import android.view.View;

class AddUsualContactClickListener implements View.OnClickListener {
	final PersonalInfo personalInfo;

	AddUsualContactClickListener(PersonalInfo personalInfo) {
		this.personalInfo = personalInfo;
	}

	@Override
	public void onClick(View v) {
		if (!personalInfo.contactAdapter.hasWorkCell) {
			personalInfo.showToast("联系人没有工作手机，无法添加常用联系人");
		} else
			personalInfo.addFrequentContact();
	}
}
