/*
 * Stores the tapped row as the priority adapter's selectedIndex and redraws that list.
 * CreateNoteHandler later sends this index as the new note's priority.
 */
package com.belrebex.txl.calendar;

import android.view.View;
import android.widget.AdapterView;

class RepeatItemClickListener implements AdapterView.OnItemClickListener {
	
	final CalendarNewNote note;
	
	RepeatItemClickListener (CalendarNewNote note) {
		this.note = note;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		this.note.priorityAdapter.selectedIndex = position;
		this.note.priorityAdapter.notifyDataSetChanged();
	}
	
}
