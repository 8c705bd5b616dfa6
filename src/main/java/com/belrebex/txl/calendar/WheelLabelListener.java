/*
 * Keeps a wheel's unit label in step with its value: item 1 shows the label as given and any other
 * item the label plus "s", so 2 shows "hours" and 1 shows "hour".
 */
package com.belrebex.txl.calendar;

import com.belrebex.txl.ui.timeselector.WheelChangeListener;
import com.belrebex.txl.ui.timeselector.WheelView;

class WheelLabelListener implements WheelChangeListener {
    final CalendarNotedetail owner;
    private final String label;

    WheelLabelListener(CalendarNotedetail owner, String label) {
        this.owner = owner;
        this.label = label;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue,
                  int newValue) {
        String text = newValue != 1 ? label + "s"
                : label;
        wheel.setLabel(text);
    }
}
