package com.belrebex.txl.ReleaseNotes;

import android.content.DialogInterface;
import android.os.Handler;

import com.belrebex.txl.utils.ContactsApi;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final AllNotes notes;
    private final Handler handler;
    private final String noteId;
    private final int requestCode;

	DeleteConfirmListener(AllNotes notes, String noteId, int requestCode, final Handler handler) {
        this.notes = notes;
        this.noteId = noteId;
		this.requestCode = requestCode;
        this.handler = handler;
    }

    /**
     * Shows the progress message first; the handler given at construction receives the deletion
     * result for this note, tagged with the request code.
     */
    public void onClick(DialogInterface dialog, int which) {
        this.notes.showProgress("正在删除，请稍等。。。");
        ContactsApi.deleteTaskAttachments(noteId, requestCode, handler);
    }
}
