/*
 * Opens the reminder and priority wheel popup when the detail screen's left area is tapped.
 */
package com.belrebex.txl.calendar;

import android.view.View;

class NoteDetailEditListener implements View.OnClickListener {
    final CalendarNotedetail owner;

    NoteDetailEditListener(CalendarNotedetail owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.showTimePopup();
    }
}
