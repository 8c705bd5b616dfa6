package com.belrebex.txl.department;

import android.view.View;

/**
 * Back button; all level handling is in navigateBack.
 */
class DeptSearchClickListener2 implements View.OnClickListener {
    DeptForSearch activity;
    
    DeptSearchClickListener2(DeptForSearch activity) {
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {
        activity.navigateBack();
    }
    
}
