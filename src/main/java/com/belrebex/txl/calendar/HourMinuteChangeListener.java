/*
 * Refreshes the reminder and priority labels whenever a wheel's item changes outside a scroll, and
 * marks the note changed so that leaving the screen saves it. During a scroll it does nothing;
 * NoteDetailScrollListener does the update when scrolling ends.
 */
package com.belrebex.txl.calendar;

import com.belrebex.txl.ui.timeselector.WheelChangeListener;
import com.belrebex.txl.ui.timeselector.WheelView;

class HourMinuteChangeListener implements WheelChangeListener {
    final CalendarNotedetail owner;

    HourMinuteChangeListener(CalendarNotedetail owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue,
                  int newValue) {
        if (!owner.scrolling) {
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
}
