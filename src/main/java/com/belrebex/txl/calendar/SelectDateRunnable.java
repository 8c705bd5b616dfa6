/*
 * Runnable that moves the activity's week pager to the time it was given at construction.
 */
package com.belrebex.txl.calendar;

class SelectDateRunnable implements Runnable {

	final CalTaskActivity activity;
	private final long time;

	
	SelectDateRunnable (CalTaskActivity activity, long time){
		this.activity = activity;
		this.time = time;
	}
	public void run() {
		activity.weekPager.setDate(time);
	}

}
