package com.belrebex.txl.calendar;

import android.view.View;

class NoteDetailAlarmListener implements View.OnClickListener {
    final CalendarNotedetail owner;

    NoteDetailAlarmListener(CalendarNotedetail owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Despite this listener's name, it starts the delete confirmation, with request code 1 and
        // the detail handler.
        owner.confirmDelete(owner.eventId, 1, owner.replyHandler);
    }
}
