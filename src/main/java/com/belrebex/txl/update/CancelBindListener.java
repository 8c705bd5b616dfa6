/*
 * Negative-button handler of the forced data update dialog; it clears the stored login state and
 * restarts the app through VersionChecker.logoutAndRestart.
 */
package com.belrebex.txl.update;

import android.content.DialogInterface;

class CancelBindListener implements DialogInterface.OnClickListener {
	final VersionChecker owner;

	CancelBindListener(VersionChecker checker) {
		this.owner = checker;
	}

	public void onClick(DialogInterface dialog, int which) {
		owner.logoutAndRestart();
	}
}
