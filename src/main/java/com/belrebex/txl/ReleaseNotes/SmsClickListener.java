/*
 * Opens an SMS to ReceiveNoteDetail.hostLabel, the same number CallClickListener dials, via
 * PhoneActions.
 */
package com.belrebex.txl.ReleaseNotes;

import android.view.View;

import com.belrebex.txl.feedback.PhoneActions;

class SmsClickListener implements View.OnClickListener {
	final ReceiveNoteDetail owner;
	SmsClickListener(ReceiveNoteDetail owner){
		this.owner=owner;
	}
	@Override
	public void onClick(View v) {
		PhoneActions.sendSms(owner, owner.hostLabel);
	}
}
