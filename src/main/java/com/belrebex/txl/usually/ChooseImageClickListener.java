package com.belrebex.txl.usually;

import android.content.Intent;
import android.view.View;

class ChooseImageClickListener implements View.OnClickListener {
	final PersonalInfo personalInfo;

	ChooseImageClickListener(PersonalInfo paramPersonalInfo) {
		personalInfo = paramPersonalInfo;
	}

	@Override
	public void onClick(View paramView) {
		// Request code 500 comes back in the onActivityResult of PersonalInfo.
		Intent localIntent = new Intent(personalInfo, ChoseImageViewButtom.class);
		// "flag" carries whether the avatar has already been changed.
		localIntent.putExtra("flag", personalInfo.avatarChanged);
		personalInfo.startActivityForResult(localIntent, 500);
	}
}
