/*
 * Timer task run two seconds after a 409 status; it calls logoutAndRestart on its checker.
 */
package com.belrebex.txl.update;

import java.util.TimerTask;

class LoseRestartTask extends TimerTask {
	final VersionChecker owner;

	LoseRestartTask(VersionChecker checker) {
		this.owner = checker;
	}

	@Override
	public void run() {
		owner.logoutAndRestart();
	}
}
