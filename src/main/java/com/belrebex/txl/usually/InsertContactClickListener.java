package com.belrebex.txl.usually;

import android.view.View;

/**
 * Opens the phone's new-contact screen filled with the shown person.
 */
class InsertContactClickListener implements View.OnClickListener {
	final PersonalInfo personalInfo;

	InsertContactClickListener(PersonalInfo personalInfo) {
		this.personalInfo = personalInfo;
	}

	@Override
	public void onClick(View v) {
		// The clicked view is ignored. The contact comes from PersonalInfo itself.
		personalInfo.insertContact();
	}
}
