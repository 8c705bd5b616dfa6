/*
 * Toggles the checkbox of a tapped member row, found through the GroupMemberViewHolder stored as
 * the row's tag, and records the new state in the static GroupMemberAdapter.checkedItems under the
 * row's position.
 */
package com.belrebex.txl.alldepartment;

import android.view.View;
import android.widget.AdapterView;

import com.belrebex.txl.utils.GroupMemberAdapter;
import com.belrebex.txl.utils.GroupMemberViewHolder;

class ToggleItemCheckListener implements AdapterView.OnItemClickListener {
	final AllDept	dept;

	ToggleItemCheckListener(AllDept dept) {
		this.dept = dept;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		GroupMemberViewHolder mImageView = (GroupMemberViewHolder) view.getTag();
		mImageView.checkBox.toggle();
		GroupMemberAdapter.checkedItems.put(position, mImageView.checkBox.isChecked());
	}
}
