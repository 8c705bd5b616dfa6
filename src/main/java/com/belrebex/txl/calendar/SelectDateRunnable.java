package com.belrebex.txl.calendar;

/**
 * Posted so that showDate runs later on the handler's thread.
 */
class SelectDateRunnable implements Runnable {

	final CalTaskActivity activity;
	private final long time;

	
	SelectDateRunnable (CalTaskActivity ac, long ti){
		activity = ac;
		time = ti;
	}
	public void run() {
		activity.weekPager.setDate(time);
	}

}
