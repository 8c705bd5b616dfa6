package com.belrebex.txl.calendar;

import android.view.View;

/**
 * Closes the activity when clicked.
 */
class FinishClickListener implements android.view.View.OnClickListener {

	final CalTaskActivity activity;

	
	FinishClickListener (CalTaskActivity ac){
		activity = ac;
	}
	
	public void onClick(View v) {
		activity.finish();
	}
}
