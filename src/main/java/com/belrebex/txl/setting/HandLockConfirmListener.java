/*
 * On the dialog's confirm click, marks HandLock as having a pending password change. Through
 * DelayedLaunchTask, it opens MyCustomViewActivity 400 ms later, tagged fromWhere=handLock.
 */
package com.belrebex.txl.setting;

import android.content.DialogInterface;
import android.content.Intent;

import com.belrebex.txl.handlock.MyCustomViewActivity;

import java.util.Timer;

class HandLockConfirmListener implements DialogInterface.OnClickListener {
    final HandLock handLock;

    HandLockConfirmListener(final HandLock handLock) {
        super();
        this.handLock = handLock;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        final Intent intent = new Intent();
        intent.putExtra("fromWhere", "handLock");
        intent.setClass(this.handLock, MyCustomViewActivity.class);
        // The flag is set before the task is scheduled, so it is already true when the delayed
        // launch happens.
        this.handLock.pendingChangePassword = true;
        new Timer().schedule(new DelayedLaunchTask(this, intent), 400L);
    }
}
