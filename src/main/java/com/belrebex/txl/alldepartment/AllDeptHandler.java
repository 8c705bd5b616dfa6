/*
 * Runs on the main thread and applies the results of AllDept's requests to that activity's views
 * and to the "addressbook" preferences. msg.arg1 picks the request and msg.arg2 carries the
 * result: 200 applies the change, 900 does nothing further, and any other value shows the shared
 * toast. Each settings reply first dismisses AllDept's loading dialog, and the department replies
 * set Dept.needReload so that screen rebuilds. Replies 2017 and 2018 keep the comma-terminated
 * list of frequent-contact phones.
 */
package com.belrebex.txl.alldepartment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.belrebex.txl.R;
import com.belrebex.txl.department.Dept;
import com.belrebex.txl.utils.StringUtils;

class AllDeptHandler extends Handler {

    /**
     * Direct reference to the activity, whose package-private fields are changed in place.
     */
    private final AllDept dept;

    AllDeptHandler(AllDept dept) {
        this.dept = dept;
    }

    @Override
    public void handleMessage(Message msg) {
        // arg1 is the request code that the sender passed; arg2 is the result status checked
        // inside each case.
        switch (msg.arg1) {
            /* 设置皮肤 */
            case 5920:
                dept.applyThemeBackgrounds();
                break;
            // Only logs the result of the database copy; no view changes.
            case 1990:
                switch (msg.arg2) {
                    case 200:
                        AllDept.logger.logError("copy to db success");
                        break;
                    default:
                        AllDept.logger.logError("copy to db fail");
                        break;
                }
                break;
            /**
             *  更新常用部门
             */
            case 2013:
                dept.settingDialog.dismiss();
                switch (msg.arg2) {
                    case 200:
                        dept.setUsualImage.setVisibility(View.GONE);
                        dept.cancelUsualImage.setVisibility(View.VISIBLE);

                        String deptId;
                        // Modes 1 and -1 store the department now shown; any other mode stores
                        // lastDeptId.
                        if (AllDept.deptSelectMode == 1
                                || AllDept.deptSelectMode == -1) {
                            deptId = AllDept.currentDeptId;
                        } else {
                            deptId = AllDept.lastDeptId;
                        }

                        boolean saved = dept.getSharedPreferences("addressbook",
                                Context.MODE_PRIVATE).edit()
                                .putString("deptid", deptId).commit();

                        // Tells the Dept screen to reload the next time it uses the saved
                        // department.
                        Dept.needReload = true;
                        dept.toast.setText("");

                        dept.toast.show();

                        break;
                    case 900:
                        break;
                    default:

                        dept.toast.setText("");
                        dept.toast.show();
                }
                break;
            // Success drops both cached lists, turns the button into cancel, saves currentDeptId,
            // and clears Dept.currentDeptId.
            case 2014:
                dept.settingDialog.dismiss();
                switch (msg.arg2) {
                    case 200:
                        dept.cachedDepts = null;
                        AllDept.topDepts = null;

                        dept.setUsualDeptButton.setBackgroundResource(R.drawable.cancel_usual_dept);
                        dept.setUsualDeptButton.setOnClickListener(dept.cancelUsualClickListener);

                        SharedPreferences sp = dept.getSharedPreferences("addressbook",
                                Context.MODE_PRIVATE);
                        boolean saved = sp.edit().putString("deptid", AllDept.currentDeptId).commit();

                        Dept.currentDeptId = "";

                        Dept.needReload = true;
                        dept.toast.setText("");
                        dept.toast.show();
                        break;
                    case 900:
                        break;
                    default:
                        dept.toast.setText("");

                        dept.toast.show();
                }
                break;
            // Success clears the saved id, hides listViewOne, and puts the set-usual button back.
            case 2016:
                dept.settingDialog.dismiss();
                switch (msg.arg2) {
                    case 200:


                        dept.listViewOne.setVisibility(View.GONE);
                        dept.setUsualDeptButton.setBackgroundResource(R.drawable.set_usual_dept);
                        dept.setUsualDeptButton.setOnClickListener(dept.setUsualClickListener);

                        SharedPreferences sp = dept.getSharedPreferences("addressbook",
                                Context.MODE_PRIVATE);
                        boolean saved = sp.edit().putString("deptid", "")
                                .commit();

                        Dept.needReload = true;
                        dept.toast.setText("");
                        dept.toast.show();
                        break;
                    case 900:
                        break;
                    default:
                        dept.toast.setText("");
                        dept.toast.show();
                }

                break;
            // Success is the reverse of 2013: the set icon shows and "deptid" is emptied.
            case 2015:

                dept.settingDialog.dismiss();
                switch (msg.arg2) {
                    case 200:


                        dept.setUsualImage.setVisibility(View.VISIBLE);
                        dept.cancelUsualImage.setVisibility(View.GONE);

                        SharedPreferences sp = dept.getSharedPreferences("addressbook",
                                Context.MODE_PRIVATE);

                        // 将deptid的值设为空
                        boolean saved = sp.edit().putString("deptid", "")
                                .commit();

                        Dept.needReload = true;
                        dept.toast.setText("");

                        dept.toast.show();
                        break;
                    case 900:
                        break;
                    default:
                        dept.toast.setText("");

                        dept.toast.show();
                }

                break;
            // Replies to setFrequentUser (2017) and removeFrequentUser (2018); the loading dialog
            // is dismissed whatever the status.
            case 2017:
            case 2018:
                dept.settingDialog.dismiss();
                if (msg.arg2 == 200) {
                    // 常用联系人以"id,"拼接保存
                    SharedPreferences usual = dept.getSharedPreferences("addressbook", Context.MODE_PRIVATE);
                    String ids = usual.getString("usuallyid", "");
                    // Uses dept.workPhone as it is when the reply arrives. Example: "a," plus an
                    // add of "b" gives "a,b,"; a 2018 reply passes the list to
                    // StringUtils.removeFromIdList.
                    ids = msg.arg1 == 2017 ? ids + dept.workPhone + "," : StringUtils.removeFromIdList(ids, dept.workPhone);
                    usual.edit().putString("usuallyid", ids).commit();
                }
                break;
            default:
                break;
        }
    }
}
