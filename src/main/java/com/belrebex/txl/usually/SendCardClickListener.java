package com.belrebex.txl.usually;

import android.view.View;

/**
 * Sends the shown contact as a card.
 */
class SendCardClickListener implements View.OnClickListener {
	final PersonalInfo personalInfo;

	SendCardClickListener(PersonalInfo paramPersonalInfo) {
		personalInfo = paramPersonalInfo;
	}

	@Override
	public void onClick(View paramView) {
		personalInfo.sendCard();
	}
}
