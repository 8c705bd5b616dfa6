/*
 * Runs on a Timer thread and starts the intent captured at construction from the Dept activity.
 */
package com.belrebex.txl.department;

import android.content.Intent;

import java.util.TimerTask;

class DelayedStartTask extends TimerTask {
	private final Intent intent;
	final Dept dept;

	DelayedStartTask(Dept dept, Intent intent) {
		this.dept = dept;
		this.intent = intent;
	}

	@Override
	public void run() {
		dept.startActivity(intent);
	}
}
