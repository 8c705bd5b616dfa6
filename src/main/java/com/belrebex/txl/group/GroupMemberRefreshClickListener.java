/*
 * Passes a click on to the member detail activity's deleteSelectedMembers, which starts the
 * deletion of the selected members.
 */
package com.belrebex.txl.group;

import android.view.View;

class GroupMemberRefreshClickListener implements View.OnClickListener { 
 	final GroupMemberDetail memberDetail; 
 	
 	GroupMemberRefreshClickListener(GroupMemberDetail memberDetail) { 
 		this.memberDetail = memberDetail; 
 	} 
 	 
 	public void onClick(View v) { 
 		memberDetail.deleteSelectedMembers(); 
 	} 
 }
