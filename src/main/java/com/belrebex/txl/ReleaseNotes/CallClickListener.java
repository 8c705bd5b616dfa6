/*
 * Dials the number in ReceiveNoteDetail.hostLabel, the part after the first dash of its hostName
 * extra.
 */
package com.belrebex.txl.ReleaseNotes;

import android.view.View;

import com.belrebex.txl.feedback.PhoneActions;

class CallClickListener implements View.OnClickListener {
	final ReceiveNoteDetail owner;
	CallClickListener(ReceiveNoteDetail owner){
		this.owner=owner;
	}
	@Override
	public void onClick(View v) {
		PhoneActions.dialNumber(owner, owner.hostLabel);
	}
}
