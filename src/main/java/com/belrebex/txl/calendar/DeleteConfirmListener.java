package com.belrebex.txl.calendar;

import android.content.DialogInterface;
import android.os.Handler;

import com.belrebex.txl.utils.ContactsApi;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final CalendarNotedetail owner;
    private final String text;
    private final int type;
    private final Handler handler;

    DeleteConfirmListener(CalendarNotedetail owner, String text, int type, Handler handler) {
        this.owner = owner;
        this.text = text;
        this.type = type;
        this.handler = handler;
    }

    /**
     * The id and type are passed straight to closeTask with an empty second argument. The progress
     * dialog stays until the handler's reply.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.showProgress("正在删除，请稍等。。。");
        ContactsApi.closeTask(text, "", type,
                handler);
    }
}
