/*
 * On click, starts the CalendarNewNote activity and passes the date header's selected time, in
 * milliseconds, under the "seltime" extra.
 */
package com.belrebex.txl.calendar;

import android.content.Intent;
import android.view.View;

class NewNoteClickListener implements android.view.View.OnClickListener {

	final CalTaskActivity activity;

	NewNoteClickListener(CalTaskActivity activity) {
		this.activity = activity;
		
	}

	public void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("seltime",
					activity.dateHeader.selectedMillis);
		intent.setClass(activity,
					CalendarNewNote.class);
		activity.startActivity(intent);

	}

}
