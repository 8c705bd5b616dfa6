/*
 * Callback run after a swipe has moved the week view to another week.
 */
package com.belrebex.txl.calendar;

public interface OnWeekCellSwipListener {

	public abstract void onWeekChanged();

}
