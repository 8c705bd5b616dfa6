/*
 * Abstract activity base that posts feedback asynchronously; replies reach its FeedbackHandler,
 * which calls onFeedbackDone on status 200.
 */
package com.belrebex.txl.common;

import android.os.Handler;

import com.belrebex.txl.MainActivity;
import com.belrebex.txl.base.BaseActivity;
import com.belrebex.txl.utils.http.HttpClient;

import org.json.JSONObject;

public abstract class FeedbackBase extends BaseActivity {

    /***
     * 网络接口地址
     */
    protected String feedbackUrl = "https://" + MainActivity.hostName
            + ":8089/contacts/api/system/feedback";

    public Handler feedbackHandler = new FeedbackHandler(this);

    /**
     * Holds the JSON body of the last failed reply, written by FeedbackHandler.
     */
    JSONObject response = null;
    private final int mode = 0;

    public abstract void onFeedbackDone();

    public void sendFeedback(String url, JSONObject header, String content,
                             int mode, Handler handler) {

        System.out.println("FeedBack === " + url);

        // FeedbackHandler acts only on messages whose arg1 is 0, the same number passed here.
        HttpClient.postAsync(url, header, content, 0, handler);
    }
}
