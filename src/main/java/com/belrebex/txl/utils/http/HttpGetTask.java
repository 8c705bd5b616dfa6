/*
 * Runnable that copies the JSON params into a string map, runs HttpClient.requestFileStream as a
 * GET with no body, and sends the returned Message to the handler, whose thread receives it.
 */
package com.belrebex.txl.utils.http;

import android.os.Handler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GET 请求，把响应流（及 extra 作为文件名）交给 handler。
 */
class HttpGetTask implements Runnable {
    private final String extra;
    private final Handler handler;
    private final JSONObject params;
    private final int requestCode;
    private final String url;

    HttpGetTask(JSONObject params, String url, int requestCode, String extra, Handler handler) {
        this.params = params;
        this.url = url;
        this.requestCode = requestCode;
        this.extra = extra;
        this.handler = handler;
    }

    public void run() {
        // Stays empty when params is null, and the request still goes out.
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
        // Passes requestCode and extra through, so the handler can tell which request and which
        // file name the reply is for.
        this.handler.sendMessage(HttpClient.requestFileStream("GET", this.url, p, null, this.requestCode, this.extra));
    }
}
