package com.belrebex.txl.usually;

import android.view.View;

/**
 * Removes the shown person from the frequent contacts.
 */
class RemoveUsualContactClickListener implements View.OnClickListener {
	final PersonalInfo personalInfo;

	RemoveUsualContactClickListener(PersonalInfo personalInfo) {
		this.personalInfo = personalInfo;
	}

	@Override
	public void onClick(View v) {
		// The clicked view is unused. The person comes from PersonalInfo's own state.
		personalInfo.removeFrequentContact();
	}
}
