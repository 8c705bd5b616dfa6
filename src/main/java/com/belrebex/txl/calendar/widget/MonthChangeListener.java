package com.belrebex.txl.calendar.widget;

/** Called after the month grid moved to another month */

public interface MonthChangeListener
{
	/**
	 * Called after the cells are rebound, so getMonth and getFirstDateTime already give the new
	 * month.
	 */
	public abstract void onMonthChanged();
}
