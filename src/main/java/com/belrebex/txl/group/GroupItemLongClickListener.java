package com.belrebex.txl.group;

import android.view.View;
import android.widget.AdapterView;

class GroupItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final Group group;

	GroupItemLongClickListener(final Group group) {
		this.group = group;
	}

	@Override
	public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// Recorded before showing the options because the delete and rename replies in
		// GroupMessageHandler read selectedPosition.
		group.selectedPosition = position;
		group.showGroupOptions(position);
		// Returning true consumes the long press, so a normal item click does not fire
		// after it.
		return true;
	}
}
