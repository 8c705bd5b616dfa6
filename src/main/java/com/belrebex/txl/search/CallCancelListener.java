/*
 * Negative button of the call-confirmation dialog; it does nothing, so the dialog just closes.
 */
package com.belrebex.txl.search;

import android.content.DialogInterface;

class CallCancelListener implements DialogInterface.OnClickListener {
    final CallItemClickListener owner;

    CallCancelListener(CallItemClickListener item) {
        owner = item;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
