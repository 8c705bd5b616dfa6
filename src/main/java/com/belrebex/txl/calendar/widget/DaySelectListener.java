package com.belrebex.txl.calendar.widget;

/** Called when a day of the month grid becomes selected */

public interface DaySelectListener
{
	/**
	 * Called from notifySelected, also when a tap selects the day already selected.
	 */
	public abstract void onDaySelected(DayCell cell);
}
