package com.belrebex.txl.usually;

import android.view.View;

/**
 * Removes the shown person from the frequent contacts.
 */
class RemoveUsualContactClickListener implements View.OnClickListener {
	final PersonalInfo personalInfo;

	RemoveUsualContactClickListener(PersonalInfo paramPersonalInfo) {
		personalInfo = paramPersonalInfo;
	}

	@Override
	public void onClick(View paramView) {
		personalInfo.removeFrequentContact();
	}
}
