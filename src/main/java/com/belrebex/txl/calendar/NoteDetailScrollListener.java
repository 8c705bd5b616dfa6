/*
 * Tracks wheel scrolling on the note detail screen: while a scroll runs, its flag makes
 * HourMinuteChangeListener skip each step, and when the scroll stops the labels are refreshed once
 * from both wheels' final positions and the note is marked changed.
 */
package com.belrebex.txl.calendar;

import com.belrebex.txl.ui.timeselector.WheelScrollListener;
import com.belrebex.txl.ui.timeselector.WheelView;

class NoteDetailScrollListener implements WheelScrollListener {
    final CalendarNotedetail owner;

    NoteDetailScrollListener(CalendarNotedetail owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
        owner.scrolling = true;
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        owner.scrolling = false;

        owner.updating = true;
        owner.changed = true;
        owner.alarmTimeText.setText(owner.getAlarmText(owner.remindWheel
                .getCurrentItem()));
        owner.priorityText.setText(owner
                .getPriorityText(owner.priorityWheel
                        .getCurrentItem()));
        owner.updating = false;
    }
}
