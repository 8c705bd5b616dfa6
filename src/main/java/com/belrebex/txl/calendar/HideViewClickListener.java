/*
 * Hides the note screen's time selector panel when the bound view is clicked.
 */
package com.belrebex.txl.calendar;

import android.view.View;

class HideViewClickListener implements View.OnClickListener {
	
	final CalendarNewNote note;
	
	HideViewClickListener(CalendarNewNote note) {
		this.note = note;
	}
	
	@Override
	public void onClick(View v) {
		this.note.timeSelectorView.setVisibility(View.GONE);
	}	
}
