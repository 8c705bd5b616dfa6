/*
 * Item tap handler that toggles the tapped row through ContactUtils.toggleDepartmentItem. A tap on
 * row 0 also replaces the list's adapter with usually.alternateAdapter.
 */
package com.belrebex.txl.usually;

import android.view.View;
import android.widget.AdapterView;

import com.belrebex.txl.utils.ContactUtils;

class ListItemClickListener implements AdapterView.OnItemClickListener {
    final Usually usually;

    ListItemClickListener(Usually usually) {
        this.usually = usually;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ContactUtils.toggleDepartmentItem(view, position);
        if (position == 0) {
            this.usually.listView.setAdapter(this.usually.alternateAdapter);
        }
    }
}
