/*
 * Keeps the screen size and sends SMS directly. A lazily created shared instance holds screenWidth
 * and screenHeight. Both stay 0 until measureScreen fills them from the activity's default
 * display.
 */
package com.belrebex.txl.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.util.DisplayMetrics;

public class DeviceHelper {
    private static ProgressDialog pd = null;
    private static DeviceHelper instance = null;
    public int screenWidth = 0;
    public int screenHeight = 0;

    public static DeviceHelper getInstance() {
        if (instance == null) {
            instance = new DeviceHelper();
        }
        return instance;
    }

    public void measureScreen(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        System.out.println("手机屏幕分辨率为:" + dm.widthPixels + "* " + dm.heightPixels);
    }

    public void sendSms(Context context, String phoneNubers, String content) {
        Intent sentIntent = new Intent();
        // The sent PendingIntent wraps an empty Intent with request code 0, and no delivery intent
        // is passed.
        PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, sentIntent, 0);//发出因子
        SmsManager smsManager=SmsManager.getDefault();
        // phoneNubers is passed as the single destination address, and content goes out as one
        // message without splitting.
        smsManager.sendTextMessage(phoneNubers, null, content, sentPI, null);
    }

}
