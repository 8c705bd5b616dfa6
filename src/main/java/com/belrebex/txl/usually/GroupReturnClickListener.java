package com.belrebex.txl.usually;

import android.view.View;
import android.widget.RelativeLayout;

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
        this.usually.backButton.setVisibility(8);
        this.usually.smsGroupButton.setVisibility(8);
        this.usually.transferButton.setVisibility(0);
        ((RelativeLayout) this.usually.findViewById(R.id.relativeLayout1)).setVisibility(0);
        this.usually.adapter = new GroupMemberAdapter(this.usually, this.usually.usuallyContacts, false, false);
        this.usually.listView.setAdapter(this.usually.adapter);
        this.usually.listView.setOnItemClickListener(this.usually.listItemClickListener);
    }
}
