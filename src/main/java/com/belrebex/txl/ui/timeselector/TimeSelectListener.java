package com.belrebex.txl.ui.timeselector;

/**
 * 时间选择回调，time 形如 "yyyy-MM-dd HH:mm"。
 */
public interface TimeSelectListener {
	/**
	 * This is called on every wheel change, not once on confirm. Every field except the year is
	 * zero-padded to two digits.
	 */
	void onTimeSelected(String time);
}
