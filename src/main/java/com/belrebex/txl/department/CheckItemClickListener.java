/*
 * Toggles the checkbox in a tapped row and stores its new state by row position in a static map on
 * GroupMemberAdapter, which every instance of that adapter shares.
 */
package com.belrebex.txl.department;

import android.view.View;
import android.widget.AdapterView;

import com.belrebex.txl.utils.GroupMemberAdapter;
import com.belrebex.txl.utils.GroupMemberViewHolder;

/**
 * 点击条目时切换其复选框的选中状态，并记录下来。
 */
class CheckItemClickListener implements AdapterView.OnItemClickListener {
	final Dept dept;

	CheckItemClickListener(Dept dept) {
		this.dept = dept;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row's tag must hold a GroupMemberViewHolder set by the adapter, or this cast throws.
		GroupMemberViewHolder holder = (GroupMemberViewHolder) view.getTag();
		holder.checkBox.toggle();
		GroupMemberAdapter.checkedItems.put(position, holder.checkBox
				.isChecked());
	}
}
