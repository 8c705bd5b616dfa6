/*
 * Negative-button handler of the new-data notice; it stores the current time as dateVersion in the
 * saveTime preferences, and VersionChecker.run shows the notice again only once that date differs
 * from today.
 */
package com.belrebex.txl.update;

import android.content.DialogInterface;

import com.belrebex.txl.utils.SharedPrefsUtil;

class SkipDataListener implements DialogInterface.OnClickListener {
	final VersionChecker owner;

	SkipDataListener(VersionChecker checker) {
		this.owner = checker;
	}

	public void onClick(DialogInterface dialog, int which) {
		SharedPrefsUtil.putLong(owner.activity, "saveTime",
				"dateVersion", System.currentTimeMillis());
	}
}
