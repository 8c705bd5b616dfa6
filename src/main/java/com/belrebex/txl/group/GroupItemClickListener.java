/*
 * Opens GroupMemberDetail for the tapped group, passing its name as "groupName", which that screen
 * uses as its title and as its key for stored members and group id.
 */
package com.belrebex.txl.group;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class GroupItemClickListener implements AdapterView.OnItemClickListener {
	final Group group;

	GroupItemClickListener(final Group group) {
		this.group = group;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		Intent intent = new Intent(group, GroupMemberDetail.class);
		intent.putExtra("groupName", group.groupAdapter.getGroupName(position));
		group.startActivity(intent);
	}
}
