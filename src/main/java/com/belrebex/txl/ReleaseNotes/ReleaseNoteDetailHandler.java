/*
 * Handles the reply to a close request on the detail screen. For request 1 it hides progress. On
 * status 200 it shows a toast, deletes the note from the local database and finishes the screen.
 */
package com.belrebex.txl.ReleaseNotes;

import android.os.Handler;
import android.os.Message;

import com.belrebex.txl.contacts.ContactDatabase;

class ReleaseNoteDetailHandler extends Handler {
    final ReleaseNoteDetail detail;

    ReleaseNoteDetailHandler(ReleaseNoteDetail releaseNoteDetail) {
        this.detail = releaseNoteDetail;
    }

    @Override
    public void handleMessage(Message msg) {
		switch (msg.arg1) {
		case 1:
			detail.hideProgress();
			switch (msg.arg2) {
			case 200:
				detail.showToast("");
				ContactDatabase.deleteNote(detail.noteId);
				detail.finish();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}
}
