/*
 * Forwards a click on its view to navigateBack on the DeptForSearch activity it was built with.
 */
package com.belrebex.txl.department;

import android.view.View;

class DeptForSearchBackClickListener implements View.OnClickListener {
    DeptForSearch activity;
    
    DeptForSearchBackClickListener(DeptForSearch activity) {
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {
        activity.navigateBack();
    }
    
}
