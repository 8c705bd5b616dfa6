/*
 * Timer task that opens the given intent from Loading and then finishes Loading, so Loading is
 * dropped from the back stack.
 */
package com.belrebex.txl;

import android.content.Intent;

import java.util.TimerTask;

/**
 * 用于处理跳转
 */

class LaunchTask extends TimerTask {
	final Loading loading;
	private final Intent intent;

	LaunchTask(Loading loading, Intent intent) {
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
