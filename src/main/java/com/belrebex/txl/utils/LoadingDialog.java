/*
 * Keeps at most one spinner ProgressDialog in hand. show closes any dialog still held before
 * creating a new one that the user cannot cancel, and dismiss closes the held one. The reference
 * is kept after dismiss, so a later dismiss acts on the same dialog again.
 */
package com.belrebex.txl.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

public class LoadingDialog {
    private long lastShowTime = 0;
    private ProgressDialog progressDialog;

    public void show(String msg, Context ctx) {
        Log.i("q", "showLoadingView");
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
        this.progressDialog = new ProgressDialog(ctx);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setMessage(msg);
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
    }

    public void dismiss() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }
}
