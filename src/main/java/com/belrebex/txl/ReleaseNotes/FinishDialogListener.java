/*
 * Dialog button listener that finishes the note-creation screen, whichever dialog button it is
 * attached to.
 */
package com.belrebex.txl.ReleaseNotes;

import android.content.DialogInterface;

class FinishDialogListener implements DialogInterface.OnClickListener {
    final AddNewNote noteActivity;

    FinishDialogListener(AddNewNote addNewNote) {
        this.noteActivity = addNewNote;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        noteActivity.finish();
    }
}
