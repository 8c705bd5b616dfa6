/*
 * Click listener that shows the time selector and the panel around it on the note-creation screen,
 * then hides the soft keyboard so it does not cover the selector.
 */
package com.belrebex.txl.ReleaseNotes;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ShowInputListener implements View.OnClickListener {
    final AddNewNote noteActivity;

    ShowInputListener(AddNewNote noteActivity) {
        this.noteActivity = noteActivity;
    }

    @Override
    public void onClick(View v) {
		noteActivity.forthLayout.setVisibility(View.VISIBLE);
		noteActivity.timeSelectorView.setVisibility(View.VISIBLE);
		InputMethodManager inputMethodManager = (InputMethodManager) noteActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The content editor's window token identifies the window whose keyboard is hidden.
		inputMethodManager.hideSoftInputFromWindow(noteActivity.contentEdit
				.getWindowToken(), 0);
	}
}
