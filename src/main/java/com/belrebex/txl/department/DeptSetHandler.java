/*
 * Applies the outcome of two operations for DeptForSearch: arg1 picks which one finished, 2014 for
 * setting and 2016 for cancelling, and arg2 gives its status, with only 200 treated as success.
 * Both hide the progress indicator and show a toast; a successful set stores the department id
 * under addressbook/deptid, a successful cancel stores "", and both raise Dept.needReload. Other
 * arg1 values are ignored and leave the progress showing.
 */
package com.belrebex.txl.department;

import android.os.Handler;
import android.os.Message;

import com.belrebex.txl.search.SearchActivity;
import com.belrebex.txl.utils.SharedPrefsUtil;

class DeptSetHandler extends Handler {
    DeptForSearch activity;
    
    DeptSetHandler(DeptForSearch activity) {
        this.activity=activity;
    }
    @Override
    public void handleMessage(Message msg) {
        switch(msg.arg1) {
            case 2014:
                activity.hideProgress();
                switch(msg.arg2) {
                    case 200:
                        // Same fallback as the menu listener: with an empty deptId,
                        // SearchActivity.selectedDeptId is saved.
                        if(activity.deptId==null||activity.deptId.equals(""))
                            SharedPrefsUtil.putString(activity, "addressbook", "deptid", SearchActivity.selectedDeptId);
                        else
                            SharedPrefsUtil.putString(activity, "addressbook", "deptid", activity.deptId);
                        // Only a successful set also clears Dept.currentDeptId; a cancel leaves it
                        // as it was.
                        Dept.currentDeptId="";
                        Dept.needReload=true;
                        activity.showToast("设置成功");
                        break;
                    default:
                        activity.showToast("设置失败");
                }
                break;
            case 2016:
                //隐藏进度条
                activity.hideProgress();
                //接口请求正确
                switch(msg.arg2) {
                    case 200:
                        SharedPrefsUtil.putString(activity, "addressbook", "deptid", "");
                        Dept.needReload=true;
                        activity.showToast("取消成功");
                        break;
                    default:
                        activity.showToast("取消失败");
                }
                break;
        }
    }
}
