package com.belrebex.txl.usually;

import android.view.View;

/**
 * The click removes the contact from the frequent list, despite the class name.
 */
class PersonalInfoSaveClickListener implements View.OnClickListener {
	final PersonalInfo personalInfo;

	PersonalInfoSaveClickListener(PersonalInfo paramPersonalInfo) {
		personalInfo = paramPersonalInfo;
	}

	@Override
	public void onClick(View paramView) {
		personalInfo.removeFrequentContact();
	}
}
