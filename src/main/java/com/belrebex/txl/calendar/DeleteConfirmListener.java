package com.belrebex.txl.calendar;

import android.content.DialogInterface;
import android.os.Handler;

import com.belrebex.txl.utils.ContactsApi;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final CalendarNotedetail owner;
    private final String noteId;
    private final int requestCode;
    private final Handler handler;

    DeleteConfirmListener(CalendarNotedetail owner, String noteId, int requestCode, Handler handler) {
        this.owner = owner;
        this.noteId = noteId;
        this.requestCode = requestCode;
        this.handler = handler;
    }

    /**
     * The id and request code are passed straight to closeTask with an empty second argument. The
     * progress dialog stays until the handler's reply.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.showProgress("正在删除，请稍等。。。");
        ContactsApi.closeTask(noteId, "", requestCode,
                handler);
    }
}
