/*
 * TimerTask that starts the stored intent from the Usually activity when the timer fires, running
 * on the Timer's background thread.
 */
package com.belrebex.txl.usually;

import android.content.Intent;

import java.util.TimerTask;

class StartActivityTask extends TimerTask {
    private final Intent intent;
    final Usually usually;

    StartActivityTask(Usually usually, Intent intent) {
        this.usually = usually;
        this.intent = intent;
    }

    @Override
    public void run() {
        this.usually.startActivity(this.intent);
    }
}
