/*
 * Dialog button listener with an empty onClick, so pressing its button runs no code of its own.
 */
package com.belrebex.txl.ReleaseNotes;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {
    final AllNotes notesActivity;

    NoOpDialogListener(AllNotes notes) {
        this.notesActivity = notes;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
