/*
 * Stores the tapped reminder row as the alarm adapter's selectedIndex and redraws that list.
 * CreateNoteHandler later sends this index in the alert-time argument.
 */
package com.belrebex.txl.calendar;

import android.view.View;
import android.widget.AdapterView;

/**
 * 提醒对应的ListView 监听器
 * 
 */
class ReminderItemClickListener implements AdapterView.OnItemClickListener {
	
	final CalendarNewNote note;
	
	ReminderItemClickListener (CalendarNewNote note) {
		this.note = note;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		
		this.note.alarmAdapter.selectedIndex = position;
		this.note.alarmAdapter.notifyDataSetChanged();
	}
}
