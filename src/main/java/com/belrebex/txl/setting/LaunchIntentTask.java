package com.belrebex.txl.setting;

import android.content.Intent;

import java.util.TimerTask;

/**
 * Starts the stored intent on the Timer thread after the delay.
 */
class LaunchIntentTask extends TimerTask {
    final HandLock handLock;
    private final Intent intent;

    LaunchIntentTask(final HandLock handLock, final Intent intent) {
        super();
        this.handLock = handLock;
        this.intent = intent;
    }

    @Override
    public void run() {
        this.handLock.startActivity(this.intent);
    }
}
