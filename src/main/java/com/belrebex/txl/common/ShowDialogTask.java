/*
 * Runnable that creates and shows a prepared dialog, so that a background thread can hand it to
 * runOnUiThread for display.
 */
package com.belrebex.txl.common;

import android.app.AlertDialog;

class ShowDialogTask implements Runnable {
    final VersionCheckTask owner;
    private final AlertDialog.Builder builder;

    ShowDialogTask(VersionCheckTask owner, AlertDialog.Builder builder) {
        this.owner = owner;
        this.builder = builder;
    }

    @Override
    public void run() {
        builder.create().show();
    }
}
