/*
 * Item-click handler for the share list: ContactUtils toggles the tapped row, and row 0 also
 * refreshes the whole adapter.
 */
package com.belrebex.txl.setting;

import android.view.View;
import android.widget.AdapterView;

import com.belrebex.txl.utils.ContactUtils;

/**
 * Toggles the tapped person; row 0 (select all) also redraws every row.
 */
class ShareItemClickListener implements AdapterView.OnItemClickListener {
    final Share share;

    ShareItemClickListener(final Share share) {
        this.share = share;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ContactUtils.toggleDepartmentItem(view, position);
        if (position == 0) {
            // Row 0 can change what every row should show, so the whole list redraws; other rows
            // only change their own view.
            this.share.shareHelper.notifyDataSetChanged();
        }
    }
}
