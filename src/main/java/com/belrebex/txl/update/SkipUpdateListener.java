/*
 * Negative-button handler of the forced app update dialog; it keeps the two flags from the server
 * response and, on click, has the checker write appUpdate or dataUpdate as true in the State
 * preferences for whichever flag was false.
 */
package com.belrebex.txl.update;

import android.content.DialogInterface;

class SkipUpdateListener implements DialogInterface.OnClickListener {
	final VersionChecker owner;

	SkipUpdateListener(VersionChecker checker, boolean lastAppFlag,
			boolean lastDataFlag) {
		this.owner = checker;
		this.lastAppFlag = lastAppFlag;
		this.lastDataFlag = lastDataFlag;
	}

	private final boolean lastAppFlag;
	private final boolean lastDataFlag;

	public void onClick(DialogInterface dialog, int which) {
		owner.saveUpdateFlags(lastAppFlag, lastDataFlag);
	}
}
