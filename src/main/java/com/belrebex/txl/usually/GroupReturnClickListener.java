/*
 * Leaves group-send mode, reversing what GroupSendClickListener sets up. It hides the back and
 * send buttons and shows the transfer button and relativeLayout1 again. It then puts back a plain
 * GroupMemberAdapter with listItemClickListener.
 */
package com.belrebex.txl.usually;

import android.view.View;

import com.belrebex.txl.R;
import com.belrebex.txl.utils.GroupMemberAdapter;

class GroupReturnClickListener implements View.OnClickListener {
    final Usually usually;

    GroupReturnClickListener(Usually usually) {
        this.usually = usually;
    }

    @Override
    public void onClick(View v) {
        System.out.println("群发返回");
        this.usually.backButton.setVisibility(View.GONE);
        this.usually.smsGroupButton.setVisibility(View.GONE);
        this.usually.transferButton.setVisibility(View.VISIBLE);
        this.usually.findViewById(R.id.relativeLayout1).setVisibility(View.VISIBLE);
        // A new adapter is built here instead of reusing usually.adapter, because group-send mode
        // replaced that field with one whose first flag is true.
        this.usually.adapter = new GroupMemberAdapter(this.usually, this.usually.usuallyContacts, false, false);
        this.usually.listView.setAdapter(this.usually.adapter);
        this.usually.listView.setOnItemClickListener(this.usually.listItemClickListener);
    }
}
