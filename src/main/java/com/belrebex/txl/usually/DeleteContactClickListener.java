/*
 * Asks PersonalInfo to delete the shown contact, which it identifies by the trimmed text of the
 * full-name view rather than by an id.
 */
package com.belrebex.txl.usually;

import android.view.View;

class DeleteContactClickListener implements View.OnClickListener {
	final PersonalInfo personalInfo;

	DeleteContactClickListener(PersonalInfo personalInfo) {
		this.personalInfo = personalInfo;
	}

	@Override
	public void onClick(View v) {
		personalInfo.deleteContact(personalInfo,
				personalInfo.fullNameView.getText().toString().trim());
	}
}
