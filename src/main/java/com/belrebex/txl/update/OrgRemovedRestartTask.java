/*
 * Timer task run two seconds after a 669 status; it calls logoutAndRestart on its VersionChecker.
 */
package com.belrebex.txl.update;

import java.util.TimerTask;

class OrgRemovedRestartTask extends TimerTask {
	final VersionChecker owner;

	OrgRemovedRestartTask(VersionChecker checker) {
		this.owner = checker;
	}

	@Override
	public void run() {
		owner.logoutAndRestart();
	}
}
