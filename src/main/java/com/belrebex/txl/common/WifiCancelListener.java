/*
 * Negative-button listener of the enable-Wi-Fi prompt; it does nothing, leaving Wi-Fi off and the
 * update not started.
 */
package com.belrebex.txl.common;

import android.content.DialogInterface;

class WifiCancelListener implements DialogInterface.OnClickListener {
    final UpdateActivity owner;

    WifiCancelListener(UpdateActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
