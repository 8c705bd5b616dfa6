/*
 * Negative-button handler of Setting's unbind dialog. Its onClick is empty, so cancelling leaves
 * the account, preferences and database untouched.
 */
package com.belrebex.txl.setting;

import android.content.DialogInterface;

class SettingCancelListener implements DialogInterface.OnClickListener {
    final Setting setting;

    SettingCancelListener(final Setting setting) {
        super();
        this.setting = setting;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
    }
}
