/*
 * Negative-button listener of the new-version dialog; tapping it does nothing beyond the dialog's
 * own dismissal.
 */
package com.belrebex.txl.common;

import android.content.DialogInterface;

class LaterClickListener implements android.content.DialogInterface.OnClickListener {
    final VersionCheckTask owner;

    LaterClickListener(VersionCheckTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
