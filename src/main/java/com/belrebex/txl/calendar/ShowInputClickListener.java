/*
 * Opens the time selector panel and dismisses the soft keyboard, using the content editor's window
 * token to identify it.
 */
package com.belrebex.txl.calendar;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ShowInputClickListener implements View.OnClickListener {
	
	final CalendarNewNote note;
	
	ShowInputClickListener(CalendarNewNote note) {
		this.note = note;
	}
	
	@Override
	public void onClick(View v) {
		this.note.timeSelectorView.setVisibility(View.VISIBLE);
		InputMethodManager manager = (InputMethodManager)note.getSystemService(note.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(this.note.contentEdit.getWindowToken(), 0);
	}
}
