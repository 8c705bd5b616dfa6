package com.belrebex.txl.usually;

import android.view.View;

/**
 * Closes the PersonalInfo screen.
 */
class PersonalInfoFinishClickListener implements View.OnClickListener {
	final PersonalInfo personalInfo;

	PersonalInfoFinishClickListener(PersonalInfo paramPersonalInfo) {
		personalInfo = paramPersonalInfo;
	}

	@Override
	public void onClick(View paramView) {
		personalInfo.finish();
	}
}
