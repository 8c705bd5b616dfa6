/*
 * Scrolls the activity's scroll view back to its top-left corner each time it is run.
 */
package com.belrebex.txl.icenter;

class ScrollToTopRunnable implements Runnable {
	final IndivdualCenterActivity activity;
	
	ScrollToTopRunnable(IndivdualCenterActivity activity){
		this.activity = activity;
	}
	@Override
	public void run() {
		activity.scrollView.scrollTo(0, 0);
	}
}
