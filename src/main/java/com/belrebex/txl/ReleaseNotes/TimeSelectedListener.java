/*
 * Receives the time picked in the selector, stores it as the screen's selectedTime, shows it in
 * timeText in black and clears that view's tag.
 */
package com.belrebex.txl.ReleaseNotes;

import android.graphics.Color;

import com.belrebex.txl.ui.timeselector.TimeSelectListener;

class TimeSelectedListener implements TimeSelectListener {
    final AddNewNote noteActivity;

    TimeSelectedListener(AddNewNote addNewNote) {
        this.noteActivity = addNewNote;
    }

    @Override
    public void onTimeSelected(String timeStr) {
		noteActivity.timeText.setTag(null);
		noteActivity.selectedTime = timeStr;
		// A non-empty timeText is what lets the submit listener move from step 2 to step 3.
		noteActivity.timeText.setText(noteActivity.selectedTime);
		noteActivity.timeText.setTextColor(Color.BLACK);
	}
}
