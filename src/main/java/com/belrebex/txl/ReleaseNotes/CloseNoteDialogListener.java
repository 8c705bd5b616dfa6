/*
 * Dialog button listener that sends the close request for the detail screen's note, with the
 * dialog's text as the reason, after showing progress.
 */
package com.belrebex.txl.ReleaseNotes;

import android.content.DialogInterface;
import android.widget.EditText;

import com.belrebex.txl.utils.ContactsApi;

class CloseNoteDialogListener implements DialogInterface.OnClickListener {
    final ReleaseNoteDetail detail;
    private final EditText editText;

    CloseNoteDialogListener(ReleaseNoteDetail releaseNoteDetail, EditText editText) {
        this.detail = releaseNoteDetail;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        String note = editText.getText()
                .toString();
        // An empty reason sends no request. The text is not trimmed, so a reason made only of
        // spaces is still sent.
        if (note.length() > 0) {
            detail.showProgress("正在关闭事项。。。");
            ContactsApi.closeTask(detail.noteId, note, 1, detail.replyHandler);
        }

    }
}
