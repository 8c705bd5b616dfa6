/*
 * Opens the ChoseImageViewButtom screen for a result, with PersonalInfo's avatarChanged value in
 * the "flag" extra; the result comes back to PersonalInfo under request code 500.
 */
package com.belrebex.txl.usually;

import android.content.Intent;
import android.view.View;

class ChooseImageClickListener implements View.OnClickListener {
	final PersonalInfo personalInfo;

	ChooseImageClickListener(PersonalInfo personalInfo) {
		this.personalInfo = personalInfo;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(personalInfo, ChoseImageViewButtom.class);
		intent.putExtra("flag", personalInfo.avatarChanged);
		personalInfo.startActivityForResult(intent, 500);
	}
}
