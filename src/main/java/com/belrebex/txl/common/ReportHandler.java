/*
 * Handler that maps messages to its ReportBase owner: arg1 999 triggers onRetry, and arg1 5
 * carries a report reply with its status in arg2 and its body in obj.
 */
package com.belrebex.txl.common;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

class ReportHandler extends Handler {

    final ReportBase owner;

    ReportHandler(ReportBase owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.arg1) {
            case 999:
                owner.onRetry();
                break;
            case 5:
                switch (msg.arg2) {
                    case 200:
                        owner.showToast("反馈成功");
                        break;
                    // Non-200 statuses toast the server's message, or a network error when obj is
                    // null; a body with no message string is only logged.
                    default:
                        try {

                            System.out.println("CHECK ==== " + msg.obj + "/" + msg.arg2);
                            if (msg.obj != null)
                                owner.lastResponse = (JSONObject) msg.obj;
                            else {
                                owner.showToast("连接网络失败，请检查网络");
                                // Exits the inner switch before the message toast.
                                break;
                            }
                            owner.showToast(owner.lastResponse
                                    .getString("message"));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                }
                break;
        }
    }// end of handler
}
