/*
 * Passes a tap to PersonalInfo.sendCard, which does all of the card-sending work.
 */
package com.belrebex.txl.usually;

import android.view.View;

class SendCardClickListener implements View.OnClickListener {
	final PersonalInfo personalInfo;

	SendCardClickListener(PersonalInfo personalInfo) {
		this.personalInfo = personalInfo;
	}

	@Override
	public void onClick(View v) {
		personalInfo.sendCard();
	}
}
