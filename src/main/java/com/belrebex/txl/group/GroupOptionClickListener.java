/*
 * Dispatches the choice made in a group's option list: item 0 opens the rename dialog and item 1
 * opens the delete confirmation, both for the group at the stored position. Any other item does
 * nothing.
 */
package com.belrebex.txl.group;

import android.content.DialogInterface;

class GroupOptionClickListener implements DialogInterface.OnClickListener { 
 	final Group group; 
	private final int position; 

 	GroupOptionClickListener(Group group, int position) { 
 		this.group = group; 
 		this.position = position; 
 	} 
 	 
 	public void onClick(DialogInterface dialog, int which) { 
 		switch (which) { case 0: 
 			group.showRenameDialog(this.position); 
		 	break; 
 		case (1) : 
 			// The name passed to the confirmation is taken from the adapter's list at the same
 			// position.
 			group.confirmDeleteGroup(this.position, (String) group.groupAdapter.groupNames.get(this.position)); 
 			break; 
 		} 
 	} 
 }
