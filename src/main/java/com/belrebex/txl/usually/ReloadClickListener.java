package com.belrebex.txl.usually;

import android.view.View;

/**
 * The click inserts the contact, despite the class name.
 */
class ReloadClickListener implements View.OnClickListener {
	final PersonalInfo personalInfo;

	ReloadClickListener(PersonalInfo paramPersonalInfo) {
		personalInfo = paramPersonalInfo;
	}

	@Override
	public void onClick(View paramView) {
		personalInfo.insertContact();
	}
}
