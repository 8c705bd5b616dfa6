/*
 * Click handler for a normal note's icon. It labels the toggle '优先', selects the row and redraws
 * the list so that getView opens its priority panel.
 */
package com.belrebex.txl.calendar;

import android.view.View;
import android.widget.TextView;

class NormalPriorityClickListener implements View.OnClickListener{
	private final TextView tv;
	final CalendarNoteAdapter adapter;
	private final int position;
	
	NormalPriorityClickListener(CalendarNoteAdapter adapter, int position, TextView tv) {
		this.adapter = adapter;
		this.tv = tv;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		adapter.selectedPosition = position;
		tv.setText("优先");
		adapter.notifyDataSetChanged();				
	}
}
