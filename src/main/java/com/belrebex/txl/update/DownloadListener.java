/*
 * Positive-button handler of the new-data notice; it logs, then calls VersionChecker.restartApp,
 * which marks a data update as needed and restarts the app.
 */
package com.belrebex.txl.update;

import android.content.DialogInterface;

class DownloadListener implements DialogInterface.OnClickListener {
	final VersionChecker owner;

	DownloadListener(VersionChecker checker) {
		this.owner = checker;
	}

	public void onClick(DialogInterface dialog, int which) {
		VersionChecker.logger.logInfo("user need to install software");
		owner.restartApp();
	}
}
