/*
 * Back button of the detail screen: saves the reminder and priority only when a wheel changed
 * them, then closes the screen.
 */
package com.belrebex.txl.calendar;

import android.view.View;

class NoteDetailBackListener implements View.OnClickListener {
    final CalendarNotedetail owner;

    NoteDetailBackListener(CalendarNotedetail owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.changed) {
            owner.saveAlarm();
        }
        owner.finish();
    }
}
