package com.belrebex.txl.search;

import android.os.Handler;
import android.os.Message;

class CopyDbHandler extends Handler {
    final SearchActivity activity;

    CopyDbHandler(SearchActivity searchActivity) {
        activity = searchActivity;
    }

    /**
     * arg1 1990 marks a copy-to-database result; arg2 200 means success and any other value means
     * failure.
     */
    public void handleMessage(Message msg) {
        switch (msg.arg1) {
            default:
                break;
            case 1990:
                switch (msg.arg2) {
                    case 200:
                        SearchActivity.log.logDebug("copy to db success");
                        break;

                    default:
                        SearchActivity.log.logDebug("copy to db fail");

                }

        }
    }
}
