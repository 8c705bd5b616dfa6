/*
 * Positive button of the call-confirmation dialog: dials the phones string that the owning
 * CallItemClickListener stored on its last row click.
 */
package com.belrebex.txl.search;

import android.content.DialogInterface;

import com.belrebex.txl.feedback.PhoneActions;

class CallConfirmListener implements DialogInterface.OnClickListener {
    final CallItemClickListener owner;

    CallConfirmListener(CallItemClickListener item) {
        owner = item;
    }

    public void onClick(DialogInterface dialog, int which) {
        PhoneActions.dialNumber(owner.activity, owner.phones);
    }
}
