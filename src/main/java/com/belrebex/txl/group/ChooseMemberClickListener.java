/*
 * Opens the GroupChosenMember screen from the add-member activity when its view is clicked,
 * passing that activity as the starting context.
 */
package com.belrebex.txl.group;

import android.view.View;

class ChooseMemberClickListener implements View.OnClickListener {

	final GroupAddMember addMemberActivity;
	
	ChooseMemberClickListener(GroupAddMember addMemberActivity) {
		this.addMemberActivity = addMemberActivity;
	}
	
	@Override
	public void onClick(View v) {
		addMemberActivity.openActivity( addMemberActivity ,GroupChosenMember.class);	
	}

}
