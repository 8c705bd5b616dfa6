/*
 * A background POST. It copies the JSON params' keys and string values into a map that is sent as
 * request headers, together with the given body. It runs HttpClient.requestMessage on this thread
 * and sends the Message to the handler, with the parsed body in obj, requestCode in arg1 and the
 * status in arg2.
 */
package com.belrebex.txl.utils.http;

import android.os.Handler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class PostRunnable implements Runnable {
    private final String body;
    private final Handler handler;
    private final JSONObject params;
    private final int requestCode;
    private final String url;

    PostRunnable(JSONObject params, String url, String body, int requestCode, Handler handler) {
        this.params = params;
        this.url = url;
        this.body = body;
        this.requestCode = requestCode;
        this.handler = handler;
    }

    public void run() {
        Map<String, String> p = new HashMap();
        if (this.params != null) {
            try {
                Iterator<?> iter = this.params.keys();
                while (iter.hasNext()) {
                    String key = iter.next().toString();
                    p.put(key, this.params.getString(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The body is written only when it is not blank.
        this.handler.sendMessage(HttpClient.requestMessage("POST", this.url, p, this.body, this.requestCode));
    }
}
