/*
 * Switches between the month calendar layout and the week layout and relabels the switch button
 * each time. The first time the week layout is shown, the week pager is moved to today and
 * firstLoad is cleared. Later toggles therefore keep whichever week was last showing.
 */
package com.belrebex.txl.calendar;

import android.view.View;

class ToggleViewListener implements android.view.View.OnClickListener {

	final CalTaskActivity activity;

	ToggleViewListener(CalTaskActivity activity) {
		super();
		this.activity = activity;
	}

	public void onClick(View v) {
		
		if (activity.calendarLayout.getVisibility() == View.GONE) {
			activity.calendarLayout.setVisibility(View.VISIBLE);
			activity.weekLayout.setVisibility(View.GONE);
			activity.switchButton.setText("\u67E5\u770B\u672C\u5468");
		} else {
			activity.calendarLayout.setVisibility(View.GONE);
			activity.weekLayout.setVisibility(View.VISIBLE);
			activity.switchButton.setText("\u67E5\u770B\u672C\u6708");
			if (activity.firstLoad) {
				activity.weekPager.setDate(System.currentTimeMillis());
				activity.firstLoad = false;
			}
		}
	}
	
}
