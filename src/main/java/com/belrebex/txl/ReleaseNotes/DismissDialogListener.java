/*
 * Dialog button listener that only dismisses the dialog whose button was pressed, and leaves the
 * detail screen open.
 */
package com.belrebex.txl.ReleaseNotes;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final ReleaseNoteDetail detail;

    DismissDialogListener(ReleaseNoteDetail releaseNoteDetail) {
        this.detail = releaseNoteDetail;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
