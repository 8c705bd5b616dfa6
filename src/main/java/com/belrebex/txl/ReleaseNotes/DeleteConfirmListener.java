package com.belrebex.txl.ReleaseNotes;

import android.content.DialogInterface;
import android.os.Handler;

import com.belrebex.txl.utils.ContactsApi;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final AllNotes notes;
    private final Handler handler;
    private final String target;
    private final int type;

	DeleteConfirmListener(AllNotes notes, String target, int type, final Handler handler) {
        this.notes = notes;
        this.target = target;
		this.type = type;
        this.handler = handler;
    }

    /**
     * Shows the progress message first; the handler given at construction receives the deletion
     * result for this target and type.
     */
    public void onClick(DialogInterface dialog, int which) {
        this.notes.showProgress("正在删除，请稍等。。。");
        ContactsApi.deleteTaskAttachments(target, type, handler);
    }
}
