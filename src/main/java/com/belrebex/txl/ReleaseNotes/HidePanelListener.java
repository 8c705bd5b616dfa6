/*
 * Click listener that hides the note-creation screen's time selector with GONE, so the selector
 * takes no layout space.
 */
package com.belrebex.txl.ReleaseNotes;

import android.view.View;

class HidePanelListener implements View.OnClickListener {
    final AddNewNote noteActivity;

    HidePanelListener(AddNewNote addNewNote) {
        this.noteActivity = addNewNote;
    }

    @Override
    public void onClick(View v) {
        noteActivity.timeSelectorView.setVisibility(View.GONE);
    }
}
