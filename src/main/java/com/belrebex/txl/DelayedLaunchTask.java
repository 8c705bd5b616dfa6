/*
 * Timer task that starts the given intent from Loading and then finishes Loading, so Loading does
 * not remain in the back stack.
 */
package com.belrebex.txl;

import android.content.Intent;

import java.util.TimerTask;

class DelayedLaunchTask extends TimerTask {
	final Loading loading;
	private final Intent intent;

	DelayedLaunchTask(Loading loading, Intent intent) {
		super();
		this.loading = loading;
		this.intent = intent;
	}

	@Override
	public void run() {
		loading.startActivity(intent);
		loading.finish();
	}

}
