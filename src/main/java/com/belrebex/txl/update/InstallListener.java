/*
 * Positive-button handler of the forced app update dialog built in VersionChecker.run; it logs the
 * choice and starts an AppInstaller on the checker's activity.
 */
package com.belrebex.txl.update;

import android.content.DialogInterface;

import com.belrebex.txl.setting.AppInstaller;

class InstallListener implements DialogInterface.OnClickListener {
	final VersionChecker owner;

	InstallListener(VersionChecker checker) {
		this.owner = checker;
	}

	public void onClick(DialogInterface dialog, int which) {
		VersionChecker.logger.logInfo("user need to install software");
		new AppInstaller(owner.activity).install();
	}
}
