/*
 * Click listener with an empty onClick, so a view using it takes clicks without reacting.
 */
package com.belrebex.txl.ReleaseNotes;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    final AddNewNote noteActivity;

    NoOpClickListener(AddNewNote addNewNote) {
        this.noteActivity = addNewNote;
    }

    @Override
    public void onClick(View v) {
	}
}
