/*
 * Dialog button listener that opens a messaging app addressed to the given phone with the
 * prompt_info text filled in, then finishes the note-creation screen.
 */
package com.belrebex.txl.ReleaseNotes;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.belrebex.txl.R;

class SendSmsDialogListener implements DialogInterface.OnClickListener {
    final AddNewNote noteActivity;
    private final String phone;

    SendSmsDialogListener(AddNewNote addNewNote, String phone) {
        this.noteActivity = addNewNote;
        this.phone = phone;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
		Intent i = new Intent();
		// ACTION_SENDTO with an smsto: URI goes only to messaging apps, and sms_body is the extra
		// those apps read for the prefilled text.
		i.setAction(Intent.ACTION_SENDTO);
		i.setData(Uri.parse("smsto:" + phone));
		i.putExtra("sms_body", noteActivity.getResources().getText(
				R.string.prompt_info));
		noteActivity.startActivity(i);
		noteActivity.finish();
	}
}
