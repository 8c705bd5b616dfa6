/*
 * Opens the GroupAddMember screen when the grid's add cell is tapped. The intent carries the extra
 * "where" set to "note", and the adapter's context launches it.
 */
package com.belrebex.txl.ReleaseNotes;

import android.content.Intent;
import android.view.View;

import com.belrebex.txl.group.GroupAddMember;

class AddMemberClickListener implements View.OnClickListener {
    final ChosenMemberGridAdapter adapter;

    AddMemberClickListener(ChosenMemberGridAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(View v) {
        Intent intent = new Intent(this.adapter.context, GroupAddMember.class);
        intent.putExtra("where", "note");
        this.adapter.context.startActivity(intent);
        
    }
}
