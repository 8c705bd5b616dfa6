/*
 * Starts the stored intent from the Group activity when the timer fires, on the timer's thread
 * rather than the UI thread.
 */
package com.belrebex.txl.group;

import android.content.Intent;

import java.util.TimerTask;

class StartActivityTask extends TimerTask {
	final Group group;
	private final Intent intent;

	StartActivityTask(final Group group, final Intent intent) {
		super();
		this.group = group;
		this.intent = intent;
	}

	@Override
	public void run() {
		group.startActivity(intent);
	}
}
