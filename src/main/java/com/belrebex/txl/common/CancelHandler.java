/*
 * Handler bound to a CancelBase activity that turns cancel results into UI feedback; on success it
 * blanks the stored department id and flags department data for reload.
 */
package com.belrebex.txl.common;

import android.os.Handler;
import android.os.Message;

import com.belrebex.txl.department.Dept;
import com.belrebex.txl.utils.SharedPrefsUtil;

class CancelHandler extends Handler {
    final CancelBase owner;

    CancelHandler(CancelBase owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only messages whose arg1 is 2016 are handled; any other message is ignored.
        switch (msg.arg1) {
            case 2016: {
                owner.hideProgress();
                // An arg2 of 200 counts as success; any other status only shows the failure toast.
                switch (msg.arg2) {
                    case 200: {
                        SharedPrefsUtil.putString(owner, "addressbook", "deptid", "");
                        Dept.needReload = true;
                        owner.showToast("取消成功");
                        owner.onCancelDone();
                    }
                    break;
                    default: {
                        owner.showToast("取消失败");
                    }
                }
            }
            break;
        }
    }
}
