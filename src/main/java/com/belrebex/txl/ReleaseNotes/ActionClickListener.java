/*
 * Click listener that sends any click to the note-creation screen's goBack, and holds that screen
 * as its only state.
 */
package com.belrebex.txl.ReleaseNotes;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final AddNewNote noteActivity;

    ActionClickListener(AddNewNote addNewNote) {
        this.noteActivity = addNewNote;
    }

    @Override
    public void onClick(View v) {
        noteActivity.goBack();
    }
}
