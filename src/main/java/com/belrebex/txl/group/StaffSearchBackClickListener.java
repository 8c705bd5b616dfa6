/*
 * Closes the staff search screen when its back view is clicked.
 */
package com.belrebex.txl.group;

import android.view.View;

class StaffSearchBackClickListener implements View.OnClickListener { 
 	final SearchStaffForAddMember searchActivity; 
 	
 	StaffSearchBackClickListener(SearchStaffForAddMember searchActivity) { 
 		this.searchActivity = searchActivity; 
 	} 
 	 
 	public void onClick(View v) { 
 		searchActivity.finish(); 
 	}	 
 }
