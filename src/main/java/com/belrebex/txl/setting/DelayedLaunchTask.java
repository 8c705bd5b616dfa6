/*
 * Timer task that starts the given intent from the HandLock activity held by its confirm listener.
 * run() executes on the Timer's background thread, not the UI thread.
 */
package com.belrebex.txl.setting;

import android.content.Intent;

import java.util.TimerTask;

class DelayedLaunchTask extends TimerTask {
    final HandLockConfirmListener owner;
    private final Intent intent;

    DelayedLaunchTask(final HandLockConfirmListener owner, final Intent intent) {
        super();
        this.owner = owner;
        this.intent = intent;
    }

    @Override
    public void run() {
        this.owner.handLock.startActivity(this.intent);
    }
}
