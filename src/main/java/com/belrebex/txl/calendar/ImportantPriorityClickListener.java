/*
 * Click handler for a high-priority note's icon. It sets the row's toggle label to '普通', selects
 * the row and redraws the list so that getView expands that row's panel.
 */
package com.belrebex.txl.calendar;

import android.view.View;
import android.widget.TextView;

class ImportantPriorityClickListener implements View.OnClickListener {
	private final int position;
	private final TextView tv;
	final CalendarNoteAdapter adapter;
	
	ImportantPriorityClickListener(CalendarNoteAdapter adapter, TextView tv, int position) {
		this.adapter = adapter;
		this.position = position;
		this.tv = tv;
	}
	
	@Override
	public void onClick(View v) {
		tv.setText("普通");
		adapter.selectedPosition = position;
		adapter.notifyDataSetChanged();					
	}
}
