/*
 * Starts the GroupMemberBottom screen for a result from the member detail activity, with request
 * code 100, which Android hands back to that activity's onActivityResult.
 */
package com.belrebex.txl.group;

import android.content.Intent;
import android.view.View;

class GroupMemberAddClickListener implements View.OnClickListener { 

	final GroupMemberDetail memberDetail; 
 	
 	GroupMemberAddClickListener(GroupMemberDetail memberDetail) { 
 		this.memberDetail = memberDetail; 
 	} 
 	 
 	public void onClick(View v) { 
 		final Intent intent = new Intent(memberDetail, GroupMemberBottom.class); 
 		memberDetail.startActivityForResult(intent, 100);
 	} 
 }
