package com.belrebex.txl.search;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class CopyDbHandler extends Handler {
    final SearchActivity activity;

    CopyDbHandler(SearchActivity searchActivity) {
        activity = searchActivity;
    }

    /**
     * arg1 1990 marks a copy-to-database result; arg2 200 means success and any other value means
     * failure. Any other message is LoadMoreTask's signal to hide the "loaded" line.
     */
    public void handleMessage(Message msg) {
        switch (msg.arg1) {
            default:
                activity.loadingOverView.setVisibility(View.GONE);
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
