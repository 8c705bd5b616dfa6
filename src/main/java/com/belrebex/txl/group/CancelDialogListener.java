package com.belrebex.txl.group;

import android.content.DialogInterface;

/**
 * Closes the dialog and does nothing else; the group reference is never read.
 */
class CancelDialogListener implements DialogInterface.OnClickListener { 

	final Group group; 

 	CancelDialogListener(Group group) { 
 		this.group = group; 
 	} 
 	 
 	public void onClick(DialogInterface dialog, int which) { 
 		dialog.dismiss(); 
 	} 
 }
