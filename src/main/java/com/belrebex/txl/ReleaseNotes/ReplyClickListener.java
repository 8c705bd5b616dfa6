/*
 * Opens the reply dialog for ReceiveNoteDetail, inflating the send_receipt layout and passing its
 * etAdd field to ReplyConfirmListener, which sends the text, while ReplyCancelListener just
 * dismisses. A fresh view and dialog are built on each tap.
 */
package com.belrebex.txl.ReleaseNotes;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.belrebex.txl.R;

class ReplyClickListener implements View.OnClickListener {
	final ReceiveNoteDetail owner;
	ReplyClickListener(ReceiveNoteDetail owner){
		this.owner=owner;
	}
	@Override
	public void onClick(View v) {

		LayoutInflater factory = LayoutInflater.from(owner);
		final View textEntryView = factory.inflate(R.layout.send_receipt,
				null);
		final EditText input = (EditText) textEntryView
				.findViewById(R.id.etAdd);

		new AlertDialog.Builder(owner).setTitle("发送回执")
				.setView(textEntryView)
				.setPositiveButton("确定发送", new ReplyConfirmListener(this,input))
				.setNegativeButton("取消", new ReplyCancelListener(this)).create().show();
	}
}
