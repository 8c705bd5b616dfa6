package com.belrebex.txl.department;

import android.view.View;
import android.widget.AdapterView;

import com.belrebex.txl.utils.ContactUtils;

/**
 * Toggles the tapped row; row 0 also re-binds the member adapter so all rows redraw.
 */
class QunfaItemClickListener implements AdapterView.OnItemClickListener {
    
    QunfaInSearchDept activity;
    
    QunfaItemClickListener(QunfaInSearchDept activity) {
        this.activity=activity;
    }
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
            long arg3) {
        ContactUtils.toggleDepartmentItem(arg1, arg2);
        if(arg2==0){
            activity.memberListView.setAdapter(activity.memberAdapter);
        }
    }
}
