package com.belrebex.txl.common;

import android.content.DialogInterface;

import com.belrebex.txl.prefs.PrefsHolder;
import com.belrebex.txl.utils.ActivityStack;

class UpdateConfirmListener implements DialogInterface.OnClickListener {
    final UpdateActivity owner;

    UpdateConfirmListener(UpdateActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // All activities are finished before the network check and applyUpdate, which then run on an
        // activity being finished.
        ActivityStack.getInstance().finishAll();
        /* 检查网络 */
        PrefsHolder.getInstance().updateFlag = PrefsHolder.getInstance().networkChecker.isConnected();

        /* 进入更新模式 */
        owner.applyUpdate();
    }
}
