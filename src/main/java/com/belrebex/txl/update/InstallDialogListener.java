/*
 * Positive-button handler of the once-a-day app update dialog from
 * VersionChecker.showUpdateDialog; it logs the choice and hands installation to an AppInstaller
 * built on the checker's activity.
 */
package com.belrebex.txl.update;

import android.content.DialogInterface;

import com.belrebex.txl.setting.AppInstaller;

class InstallDialogListener implements DialogInterface.OnClickListener {
	final VersionChecker owner;

	InstallDialogListener(VersionChecker checker) {
		this.owner = checker;
	}

	public void onClick(DialogInterface dialog, int which) {
		VersionChecker.logger.logInfo("user need to install software");
		new AppInstaller(owner.activity).install();
	}
}
