/*
 * Switches the contact list into group-send mode. The list becomes multiple-choice, shows a
 * SelectAllAdapter over usuallyContacts and sends taps to selectItemClickListener. The send and
 * back buttons appear, while the transfer button and relativeLayout1 are hidden.
 */
package com.belrebex.txl.usually;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.belrebex.txl.R;
import com.belrebex.txl.utils.GroupMemberAdapter;
import com.belrebex.txl.utils.SelectAllAdapter;

class GroupSendClickListener implements View.OnClickListener {
    final Usually usually;

    GroupSendClickListener(Usually usually) {
        this.usually = usually;
    }

    @Override
    public void onClick(View v) {
        System.out.println("进入群发界面");
        this.usually.smsGroupButton.setVisibility(View.VISIBLE);
        // Loads the last saved usuallyid from the addressbook preferences, or an empty string if
        // none was stored.
        this.usually.lastUsuallyId = this.usually.getSharedPreferences("addressbook", Context.MODE_PRIVATE).getString("usuallyid", "");
        this.usually.transferButton.setVisibility(View.GONE);
        // Turning off item focus lets row taps reach the list's item click listener instead of
        // focusable child views.
        this.usually.listView.setItemsCanFocus(false);
        this.usually.listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        this.usually.alternateAdapter = new SelectAllAdapter(this.usually, this.usually.usuallyContacts);
        // This GroupMemberAdapter is stored but not shown, because the list displays
        // alternateAdapter.
        this.usually.adapter = new GroupMemberAdapter(this.usually, this.usually.usuallyContacts, true, false);
        this.usually.listView.setAdapter(this.usually.alternateAdapter);
        this.usually.listView.setOnItemClickListener(this.usually.selectItemClickListener);
        this.usually.backButton.setVisibility(View.VISIBLE);
        this.usually.findViewById(R.id.relativeLayout1).setVisibility(View.GONE);
    }
}
