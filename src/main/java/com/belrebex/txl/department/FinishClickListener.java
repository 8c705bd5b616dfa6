/*
 * Closes the QunfaInSearchDept screen it was built with when its view is clicked.
 */
package com.belrebex.txl.department;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    
    QunfaInSearchDept activity;
    
    FinishClickListener(QunfaInSearchDept activity) {
        this.activity=activity;
    }
    @Override
    public void onClick(View view) {
        activity.finish();
    }

}
