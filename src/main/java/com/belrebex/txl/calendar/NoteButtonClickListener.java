/*
 * Calls goBack on the owning CalendarNewNote when the back button is clicked.
 */
package com.belrebex.txl.calendar;

import android.view.View;

/**
 * 返回按钮的监听器
 * 
 */
class NoteButtonClickListener implements View.OnClickListener{

	final CalendarNewNote note;
	
	NoteButtonClickListener(CalendarNewNote note) {
		this.note = note;
	}
	
	@Override
	public void onClick(View v) {
		this.note.goBack();
	}
	
}
