/*
 * On click, moves the activity's week pager to today and syncs notes to the database, then
 * relabels the switch button and gives it the activity's week-view listener.
 */
package com.belrebex.txl.calendar;

import android.view.View;

class MonthButtonListener implements android.view.View.OnClickListener {

	final CalTaskActivity activity;

	MonthButtonListener(CalTaskActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.weekPager.setDate(System.currentTimeMillis());
		activity.syncNotesToDatabase();
		activity.switchButton.setText("查看本月");
		activity.switchButton.setOnClickListener(activity.weekViewListener);

	}
}
