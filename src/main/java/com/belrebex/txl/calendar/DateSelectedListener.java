/*
 * Saves the time picked in the selector as the note's selectedTime and shows it in timeText, first
 * clearing that view's tag.
 */
package com.belrebex.txl.calendar;

import com.belrebex.txl.ui.timeselector.TimeSelectListener;

/**
 * 选择日程的日期
 * 
 */
class DateSelectedListener implements TimeSelectListener {
	
	final CalendarNewNote note;
	
	DateSelectedListener(CalendarNewNote note) {
		this.note = note;
	}

	@Override
	public void onTimeSelected(String time) {
		
		note.timeText.setTag(null);
		note.selectedTime = time;
		note.timeText.setText(note.selectedTime);
		
	}
}
