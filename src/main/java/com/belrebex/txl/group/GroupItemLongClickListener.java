package com.belrebex.txl.group;

import android.view.View;
import android.widget.AdapterView;

class GroupItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final Group group;

	GroupItemLongClickListener(final Group group) {
		this.group = group;
	}

	@Override
	public boolean onItemLongClick(final AdapterView<?> arg0, final View arg1, final int arg2, final long arg3) {
		// Recorded before showing the options because the delete and rename replies in
		// GroupMessageHandler read selectedPosition.
		group.selectedPosition = arg2;
		group.showGroupOptions(arg2);
		// Returning true consumes the long press, so a normal item click does not fire
		// after it.
		return true;
	}
}
