/*
 * Callback that receives the week cell that has just become selected.
 */
package com.belrebex.txl.calendar;

public interface OnWeekCellSelListener {

	public abstract void onCellSelected(WeekCellView weekcellview);

}
