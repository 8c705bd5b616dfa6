/*
 * Timer task that starts the given activity from the AllDept screen when the timer fires, running
 * on the timer's own thread.
 */
package com.belrebex.txl.alldepartment;

import android.content.Intent;

import java.util.TimerTask;

class DelayedStartActivityTask extends TimerTask {

	final AllDept	dept;
	private final Intent	intent;

	DelayedStartActivityTask(AllDept dept, Intent intent) {
		this.dept = dept;
		this.intent = intent;
	}

	@Override
	public void run() {
		dept.startActivity(this.intent);
	}
}
