/*
 * Dialog click handler for HandLock whose onClick is empty, so choosing that button changes no
 * password or lock state.
 */
package com.belrebex.txl.setting;

import android.content.DialogInterface;

class HandLockCancelListener implements DialogInterface.OnClickListener {
    final HandLock handLock;

    HandLockCancelListener(final HandLock handLock) {
        super();
        this.handLock = handLock;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
    }
}
