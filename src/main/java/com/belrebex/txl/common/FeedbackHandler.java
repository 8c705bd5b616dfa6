/*
 * Handler that turns feedback replies into UI feedback for its FeedbackBase owner. A 200 status
 * calls onFeedbackDone, then hides progress and toasts success. Any other status hides progress
 * and toasts the server's message, or a network error when the message carries no body.
 */
package com.belrebex.txl.common;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

class FeedbackHandler extends Handler {

    final FeedbackBase owner;

    FeedbackHandler(FeedbackBase owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.arg1) {
            case 0:
                switch (msg.arg2) {
                    case 200:
                        owner.onFeedbackDone();
                        owner.hideProgress();
                        owner.showToast("反馈成功");
                        break;
                    default:
                        owner.hideProgress();
                        try {
                            if (msg.obj != null)
                                owner.response = (JSONObject) msg.obj;
                            else {
                                // As in the 200 case, hideProgress is called on failure
                                // paths.
                                owner.showToast("连接网络失败，请检查网络");
                                // Leaves the inner switch, so the server-message toast is skipped.
                                break;
                            }
                            owner.showToast(owner.response
                                    .getString("message"));
                        } catch (Exception ex) {
                            // A body that is not a JSONObject or has no message string ends here,
                            // and no toast is shown.
                            ex.printStackTrace();
                        }
                }
                break;
        }
    }// end of handler
}
