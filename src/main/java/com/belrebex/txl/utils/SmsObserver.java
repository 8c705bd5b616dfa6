/*
 * Reacts to each content change by querying the SMS inbox bodies, newest first. It passes the
 * digits of the first message whose body passes isVerificationSms to the listener. The cursor
 * comes from managedQuery, so the Activity manages its lifecycle.
 */
package com.belrebex.txl.utils;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

public class SmsObserver extends ContentObserver {
    private Activity activity;
    private SmsCodeListener callback;
    private Cursor cursor;
    private Uri inboxUri = Uri.parse("content://sms/inbox");

    public SmsObserver(Handler handler, Activity activity, SmsCodeListener callback) {
        super(handler);
        this.activity = activity;
        this.callback = callback;
    }

    private Cursor queryInbox() {
        // Sorted by "date desc" so the first match found below is the newest message.
        this.cursor = this.activity.managedQuery(this.inboxUri, new String[]{"body"}, null, null, "date desc");
        return this.cursor;
    }

    private void readLatestSms(Cursor cur) {
        if (cur != null && !cur.isClosed()) {
            int smsbodyColumn = cur.getColumnIndex("body");
            while (cur.moveToNext()) {
                String smsBody = cur.getString(smsbodyColumn);
                if (isVerificationSms(smsBody)) {
                    if (this.callback != null) {
                        this.callback.onSmsCode(StringUtils.extractDigits(smsBody));
                    }
                    // Stops after the first match, so each change gives at most one callback even
                    // if older messages also match.
                    return;
                }
            }
        }
    }

    // A verification message ends with a six-character sign such as 【xxxx】
    private boolean isVerificationSms(String sms) {
        // Needs more than 10 characters, so a six-character tail alone never counts.
        if (sms.length() <= 10) {
            return false;
        }
        // Example: a body ending in "【ABCD】" has '【' at tail index 0 and '】' at index 5, so it
        // matches.
        String last6 = sms.substring(sms.length() - 6, sms.length());
        return last6.substring(0, 1).equals("【") && last6.substring(5, 6).equals("】");
    }

    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        readLatestSms(queryInbox());
    }
}
