/*
 * Activity base whose CancelHandler reports a successful cancel through the abstract onCancelDone.
 */
package com.belrebex.txl.common;

import android.os.Handler;

import com.belrebex.txl.base.BaseActivity;

public abstract class CancelBase extends BaseActivity {

    protected Handler cancelHandler = new CancelHandler(this);

    public abstract void onCancelDone();

}
