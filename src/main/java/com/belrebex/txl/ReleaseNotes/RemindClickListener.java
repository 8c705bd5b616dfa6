/*
 * Opens ReceiveNoteDetail's reminder and priority wheel popup when its remind row is tapped.
 */
package com.belrebex.txl.ReleaseNotes;

import android.view.View;

class RemindClickListener implements View.OnClickListener{
	final ReceiveNoteDetail owner;
	RemindClickListener(ReceiveNoteDetail owner){
		this.owner=owner;
	}
	@Override
	public void onClick(View v) {
		owner.showTimePopup();
	}
}
