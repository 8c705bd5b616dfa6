/*
 * Negative button of the delete dialog; its onClick does nothing, so the note is kept.
 */
package com.belrebex.txl.calendar;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener {
    final CalendarNotedetail owner;

    DeleteCancelListener(CalendarNotedetail owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
