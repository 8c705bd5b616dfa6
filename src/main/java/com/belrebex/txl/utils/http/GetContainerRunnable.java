/*
 * A background GET that loads organisation data. It copies the params into request headers and
 * opens the connection through HttpClient.openConnectionWithFallback. On 200 it decrypts the body
 * with DesUtil and gunzips it. The JSON is parsed into a DeptSelection, and its custom fields
 * replace HttpClient.containerList. It ends by sending the handler one Message: the DeptSelection
 * or null in obj, requestCode in arg1 and the status in arg2.
 */
package com.belrebex.txl.utils.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.belrebex.jni.utils.NumberConfusedUtil;
import com.belrebex.txl.contact.DeptSelection;
import com.belrebex.txl.utils.ContactJsonParser;
import com.belrebex.txl.utils.DesUtil;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class GetContainerRunnable implements Runnable {
    private final Context context;
    private final Handler handler;
    private final JSONObject params;
    private final int requestCode;
    private final String url;

    GetContainerRunnable(JSONObject params, String url, Context context, int requestCode, Handler handler) {
        this.params = params;
        this.url = url;
        this.context = context;
        this.requestCode = requestCode;
        this.handler = handler;
    }

    public void run() {
        Map header = new HashMap();
        if (this.params != null) {
            try {
                // Each value is read with getString; a JSONException stops the copy but keeps the
                // keys already copied.
                Iterator<?> iter = this.params.keys();
                while (iter.hasNext()) {
                    String key = iter.next().toString();
                    header.put(key, this.params.getString(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        long current = System.currentTimeMillis();
        Message msg = new Message();
        msg.obj = null;
        // Stays 500 when the connection or response code fails, so the handler sees 500 for those
        // failures.
        int statusCode = 500;
        try {
            HttpURLConnection conn = HttpClient.openConnectionWithFallback("GET", this.url, header, null);
            statusCode = conn.getResponseCode();
            if (statusCode == 200) {
                // The body is DES-encrypted, gzip-compressed JSON
                String dataStr = HttpClient.readStream(conn.getInputStream());
                NumberConfusedUtil.decryptedSecretKey(DesUtil.desKey);
                String data = DesUtil.decrypt(NumberConfusedUtil.decryptedSecretKey(DesUtil.desKey), dataStr);
                // gunzip reads the ISO-8859-1 bytes of its argument, so these conversions decide
                // which bytes reach the gzip reader.
                String latinData = new String(data.getBytes(), "iso-8859-1");
                String jsonString = HttpClient.gunzip(new String(latinData.getBytes("iso-8859-1"), "UTF-8"));
                try {
                    System.currentTimeMillis();
                    // If either parse throws, obj stays null while arg2 is still 200, so receivers
                    // must check obj; containerList is left as it was when the first parse fails.
                    DeptSelection cont = ContactJsonParser.parseOrgData(jsonString, this.context);
                    HttpClient.containerList = ContactJsonParser.parseCustomFields(jsonString, this.context);
                    msg.obj = cont;
                } catch (Exception e) {
                    HttpClient.logger.logWarn("Failed to convert container from JSON. cause:" + e.getMessage());
                    e.printStackTrace();
                }
            } else if (conn.getContentLength() > 0) {
                HttpClient.readStream(conn.getInputStream());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        msg.arg1 = this.requestCode;
        msg.arg2 = statusCode;
        long cost = System.currentTimeMillis() - current;
        HttpClient.logger.logInfo("url:" + this.url + ", status:" + statusCode + ", cost:" + cost);
        this.handler.sendMessage(msg);
    }
}
