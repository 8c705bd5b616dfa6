/*
 * On click, moves the month calendar to today and selects today, then relabels the switch button
 * and gives it the week-view listener.
 */
package com.belrebex.txl.calendar;

import android.view.View;

class WeekButtonListener implements android.view.View.OnClickListener {

	final CalTaskActivity activity;

	WeekButtonListener(CalTaskActivity activity) {
		this.activity = activity;

	}

	public void onClick(View v) {
		activity.calendarView.setDate(System.currentTimeMillis());
		activity.calendarView.selectDate(System.currentTimeMillis());
		activity.switchButton.setText("查看本周");
		activity.switchButton.setOnClickListener(activity.weekViewListener);
	}
}
