/*
 * Sends the reply typed into the dialog: a non-empty text shows progress and calls
 * ContactsApi.refuseTask for the note, while empty text only shows a toast. Either way, the dialog
 * closes after the button.
 */
package com.belrebex.txl.ReleaseNotes;

import android.content.DialogInterface;
import android.widget.EditText;

import com.belrebex.txl.utils.ContactsApi;

class ReplyConfirmListener implements DialogInterface.OnClickListener{
	final ReplyClickListener owner;
	private final EditText input;
	ReplyConfirmListener(ReplyClickListener owner,EditText input){
		this.owner=owner;
		this.input=input;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {

		String reply = input.getText().toString();

		if (reply.length() > 0
				&& !reply.equals("")) {
			owner.owner.showProgress("正在发送回执，请稍后。。。");

			// The result comes back on replyHandler with arg1 2, which marks the note refused.
			ContactsApi.refuseTask(owner.owner.noteId, reply,
					2, owner.owner.replyHandler);
		} else {
			owner.owner.showToast("内容不能为空");
		}

	}
}
