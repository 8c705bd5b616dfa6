/*
 * Closes the PersonalInfo activity when the bound view is tapped, returning to the activity below
 * it.
 */
package com.belrebex.txl.usually;

import android.view.View;

class PersonalInfoFinishClickListener implements View.OnClickListener {
	final PersonalInfo personalInfo;

	PersonalInfoFinishClickListener(PersonalInfo personalInfo) {
		this.personalInfo = personalInfo;
	}

	@Override
	public void onClick(View v) {
		personalInfo.finish();
	}
}
