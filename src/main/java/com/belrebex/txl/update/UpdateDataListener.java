/*
 * Positive-button handler of the forced data update dialog; it calls restartApp, which flags a
 * data update, clears the addressbook preferences and restarts the app.
 */
package com.belrebex.txl.update;

import android.content.DialogInterface;

class UpdateDataListener implements DialogInterface.OnClickListener {
	final VersionChecker owner;

	UpdateDataListener(VersionChecker checker) {
		this.owner = checker;
	}

	public void onClick(DialogInterface dialog, int which) {
		owner.restartApp();
	}
}
