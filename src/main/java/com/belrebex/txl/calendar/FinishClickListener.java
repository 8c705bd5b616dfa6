/*
 * Click listener that closes the activity it was given by calling its finish method.
 */
package com.belrebex.txl.calendar;

import android.view.View;

class FinishClickListener implements android.view.View.OnClickListener {

	final CalTaskActivity activity;

	
	FinishClickListener (CalTaskActivity activity){
		this.activity = activity;
	}
	
	public void onClick(View v) {
		activity.finish();
	}
}
