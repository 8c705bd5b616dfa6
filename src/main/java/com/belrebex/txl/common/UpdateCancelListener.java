/*
 * Negative-button listener of the update confirmation dialog; it does nothing, so the dialog
 * closes without updating.
 */
package com.belrebex.txl.common;

import android.content.DialogInterface;

class UpdateCancelListener implements DialogInterface.OnClickListener {
    final UpdateActivity owner;

    UpdateCancelListener(UpdateActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        /* do nothing */
    }
}
