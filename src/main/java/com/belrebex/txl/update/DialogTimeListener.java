/*
 * Negative-button handler of the app update dialog; the stored time lets VersionChecker.run hide
 * that prompt until the date differs from today.
 */
package com.belrebex.txl.update;

import android.content.DialogInterface;

class DialogTimeListener implements DialogInterface.OnClickListener {
	final VersionChecker owner;

	DialogTimeListener(VersionChecker checker) {
		this.owner = checker;
	}

	public void onClick(DialogInterface dialog, int which) {
		owner.saveDialogTime(owner.activity);// 记录对话框显示时间
	}
}
