/*
 * Watches for rapid clicking, warns about it and reports it. clickTimes holds one run of
 * timestamps keyed 1, 2, 3 and so on; the run restarts when a click comes 10 seconds or more after
 * the previous one. clickCount counts every call and only grows. A run of 8, or a total of 20 or
 * more, shows a toast, and a run of 8 or a total of 15 posts the token to recordCopyer.
 */
package com.belrebex.txl.utils;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.belrebex.txl.MainActivity;
import com.belrebex.txl.Validate;
import com.belrebex.txl.utils.http.HttpClient;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ClickRecorder {
    private static final AddressBookLogger logger = AddressBookLogger.getInstance();

    private HashMap clickTimes = new HashMap();
    public int clickCount = 0;

    public void onClickRecorded(final long time, final Context context, final Handler handler) {
        int clickSize = clickTimes.size();
        // Keys are consecutive from 1, so the newest timestamp sits under key size().
        clickTimes.put(clickSize + 1,time);
        if (clickTimes.size() == 8 || clickCount >= 20) {
            Toast.makeText(context, "您的操作过于频繁，请注意数据安全！", 2000).show();
        }

        // clickCount is raised only after this method returns, so the total-based report fires on
        // the 16th call.
        if (clickCount == 15 || clickTimes.size() == 8) {
            try {
                String url = new StringBuilder().append("https://").append(MainActivity.hostName).append(":8089/contacts/api/contacts/recordCopyer").toString();
                JSONObject jsonObject = new JSONObject().put("token", Validate.token);
                HttpClient.postAsync(url, jsonObject, null, 1990, handler);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }


    public void recordClickWithInterval(long time, final Context context, final Handler handler) {
        boolean ifRecorded = false;
        if (clickTimes.size() == 0) {
            ifRecorded = true;
        } else if (clickTimes.size() != 0) {
            // Example: if the last click was at 1000 and this one is at 9000, they are 8000 ms
            // apart and the run continues; at 11000 the run would restart.
            if (time - (Long) clickTimes.get(clickTimes.size()) < 10000) {
                ifRecorded = true;
            }
        }

        if (ifRecorded) {
            onClickRecorded(time, context, handler);
        } else if (!ifRecorded) {
            clickTimes.clear();
            onClickRecorded(time, context, handler);
        }
        clickCount++;
        logger.logError("clickTimes.size() = " + clickTimes.size() + "-----clickNum = " + clickCount);
    }
}
