/*
 * Opens DialogButtom for the department in view, passing needChange=true and request code 100, so
 * its result comes back to DeptForSearch's result callback under code 100.
 */
package com.belrebex.txl.department;

import android.content.Intent;
import android.view.View;

import com.belrebex.txl.DialogButtom;
import com.belrebex.txl.search.SearchActivity;

class DeptForSearchMenuClickListener implements View.OnClickListener {

    DeptForSearch activity;
    DeptForSearchMenuClickListener(DeptForSearch activity) {
        this.activity=activity;
    }
    
    @Override
    public void onClick(View v) {
        Intent in = new Intent(activity, DialogButtom.class);
        // When no department has been chosen in this screen, SearchActivity.selectedDeptId is sent
        // instead.
        if(activity.deptId==null||activity.deptId.equals(""))
            in.putExtra("deptid", SearchActivity.selectedDeptId);
        else
            in.putExtra("deptid", activity.deptId);
        in.putExtra("needChange", true);
        activity.startActivityForResult(in, 100);
    }

}
