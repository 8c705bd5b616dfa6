/*
 * Animates a pull-to-refresh header's scroll from a start offset to an end offset over 190 ms with
 * an accelerate-decelerate curve. It reposts itself to the handler every 16 ms and calls
 * owner.setHeaderScroll each frame. stop() ends the animation early.
 */
package com.belrebex.txl.notice;

import android.os.Handler;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

final class SmoothScroller implements Runnable {
	private boolean running;
	private int currentOffset;
	private long startTime;
	private final Interpolator interpolator;
	private final int startOffset;
	private final int endOffset;
	private final Handler handler;
	final PullToRefreshBase owner;

	public SmoothScroller(PullToRefreshBase pullToRefreshBase, Handler handler,
			int start, int end) {
		owner = pullToRefreshBase;
		running = true;
		startTime = -1;
		currentOffset = -1;

		this.handler = handler;
		this.startOffset = start;
		this.endOffset = end;
		this.interpolator = new AccelerateDecelerateInterpolator();
	}

	public void stop() {
		running = false;
		// Removing pending callbacks stops the next frame. Clearing running stops a frame that is
		// already executing from reposting.
		handler.removeCallbacks(this);
	}

	@Override
	public void run() {
		// The first run only records the start time, so scrolling begins on the second frame.
		if (startTime == -1) 
			startTime = System.currentTimeMillis();
		else {
			// This scales the elapsed time onto 0 to 1000 per 190 ms. For example, at 95 ms the
			// value is 500, the interpolation gives 0.5, and a scroll from 0 to -100 gives an
			// offset of 50, placing the header at -50.
			long elapsed = (1000L * (System.currentTimeMillis() - startTime)) / 190;
			elapsed = Math.min(elapsed, 1000L);
			elapsed = Math.max(elapsed, 0L);

			int offset = Math.round((startOffset - endOffset) * interpolator.getInterpolation(elapsed / 1000f));
			currentOffset = startOffset - offset;
			owner.setHeaderScroll(currentOffset);
		}

		// At 1000 the interpolation reaches 1.0, so currentOffset equals endOffset exactly and the
		// loop stops.
		if (running && (endOffset != currentOffset))
			handler.postDelayed(this, 16);
	}
}
