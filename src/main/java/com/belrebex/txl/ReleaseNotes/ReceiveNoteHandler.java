/*
 * Handles ContactsApi replies for ReceiveNoteDetail: arg1 is the request code given to each call
 * (1 mark read, 2 reply, 3 reminder update), and arg2 is compared with 200.
 */
package com.belrebex.txl.ReleaseNotes;

import android.os.Handler;
import android.os.Message;

import com.belrebex.txl.R;
import com.belrebex.txl.contacts.ContactDatabase;

class ReceiveNoteHandler  extends Handler{
	final ReceiveNoteDetail owner;
	ReceiveNoteHandler(ReceiveNoteDetail owner){
		this.owner=owner;
	}
	
	@Override
	public void handleMessage(final Message msg) {

		switch (msg.arg1) {

		case 1:

			switch (msg.arg2) {
			case 200:

				break;
			}
			break;
		case 2:
			// The progress shown by ReplyConfirmListener is hidden for any status; on 200 the
			// refused state is stored and the screen closes.
			owner.hideProgress();
			switch (msg.arg2) {
			case 200:
				owner.showToast("发送成功");
				owner.replyIcon.setBackgroundResource(R.drawable.sxgl_huizhiyifas);
				owner.replyIcon.setOnClickListener(null);
				ContactDatabase.updateMemberStatus(owner.noteId, "refused",
						true, "", "");

				owner.finish();
				break;
			}
			break;

		case 3:
			switch (msg.arg2) {
			case 200:

				break;
			}
			

		}

	}
}
