/*
 * Timer task that starts the stored intent from the stored activity when the Timer fires. Setting
 * uses it to open the lock screen one second later.
 */
package com.belrebex.txl.setting;

import android.app.Activity;
import android.content.Intent;

import java.util.TimerTask;

class LaunchIntentTask extends TimerTask {
    final Activity activity;
    private final Intent intent;

    LaunchIntentTask(final Activity activity, final Intent intent) {
        super();
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void run() {
        this.activity.startActivity(this.intent);
    }
}
