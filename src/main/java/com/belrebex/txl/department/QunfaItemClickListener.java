/*
 * Toggles the tapped row through ContactUtils.toggleDepartmentItem; a tap on row 0 also reattaches
 * memberAdapter to memberListView, so that list rebuilds its rows from the adapter.
 */
package com.belrebex.txl.department;

import android.view.View;
import android.widget.AdapterView;

import com.belrebex.txl.utils.ContactUtils;

class QunfaItemClickListener implements AdapterView.OnItemClickListener {
    
    QunfaInSearchDept activity;
    
    QunfaItemClickListener(QunfaInSearchDept activity) {
        this.activity=activity;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        ContactUtils.toggleDepartmentItem(view, position);
        if(position==0){
            activity.memberListView.setAdapter(activity.memberAdapter);
        }
    }
}
