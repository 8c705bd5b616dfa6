/*
 * Timer task, scheduled by VersionChecker after a 668 status, that calls its logoutAndRestart.
 */
package com.belrebex.txl.update;

import java.util.TimerTask;

class AccountBoundRestartTask extends TimerTask {
	final VersionChecker owner;

	AccountBoundRestartTask(VersionChecker checker) {
		this.owner = checker;
	}

	@Override
	public void run() {
		owner.logoutAndRestart();
	}
}
