/*
 * Timer task that launches the given intent from Loading and then finishes Loading, so returning
 * from the new screen skips it.
 */
package com.belrebex.txl;

import android.content.Intent;

import java.util.TimerTask;

class SplashLaunchTask extends TimerTask
{
    final Loading loading;
    private final Intent intent;

    SplashLaunchTask(Loading loading, Intent intent)
    {
        super();
        this.loading = loading;
        this.intent = intent;
    }

    @Override
    public void run()
    {
        loading.startActivity(intent);
        loading.finish();
    }

}
