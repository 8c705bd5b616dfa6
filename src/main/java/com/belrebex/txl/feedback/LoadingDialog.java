/*
 * Keeps one process-wide spinner dialog behind a lazily created singleton. Before building a new
 * dialog for the given context, show dismisses any dialog it still holds, so at most one dialog
 * from this holder is visible at a time. dismiss closes whichever dialog was shown last.
 */
package com.belrebex.txl.feedback;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog {

    private ProgressDialog dialog;
    private static LoadingDialog instance;

    public synchronized static LoadingDialog getInstance() {

        if (instance == null) {
            instance = new LoadingDialog();
        }
        return instance;
    }

    public void show(String message, Context context) {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(message);
        dialog.setCancelable(true);
        dialog.show();
    }

    public void dismiss(){
        if(dialog != null){
            dialog.dismiss();
        }
    }
}
