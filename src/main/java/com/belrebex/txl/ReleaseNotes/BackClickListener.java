/*
 * Toolbar back for ReceiveNoteDetail: saves wheel-edited reminder settings first, as onKeyDown
 * does, then closes the screen.
 */
package com.belrebex.txl.ReleaseNotes;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final ReceiveNoteDetail owner;
	BackClickListener(ReceiveNoteDetail owner){
		this.owner=owner;
	}

	@Override
	public void onClick(View v) {
		if (owner.hasRemindChanged)
			owner.saveRemind();
		owner.finish();
	}
}
