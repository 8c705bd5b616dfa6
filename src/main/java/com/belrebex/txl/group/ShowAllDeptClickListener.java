/*
 * Opens the ShowAllDept screen from GroupDeptDetail when the view is clicked; the intent carries
 * no extras.
 */
package com.belrebex.txl.group;

import android.content.Intent;
import android.view.View;

class ShowAllDeptClickListener implements View.OnClickListener { 
	final GroupDeptDetail deptDetail; 

 	ShowAllDeptClickListener(GroupDeptDetail deptDetail) { 
 		this.deptDetail = deptDetail; 
 	} 

 	public void onClick(View v) { 
 		final Intent intent = new Intent(deptDetail, ShowAllDept.class); 
 		deptDetail.startActivity(intent); 
 	} 
 }
