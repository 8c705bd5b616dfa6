/*
 * Toggles a member row's selection in the add-member list. It then rebuilds the shared chosen
 * array from the activity's current selection and updates the "selected N" counter.
 */
package com.belrebex.txl.group;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import org.json.JSONArray;

class GroupAddMemberItemClickListener implements AdapterView.OnItemClickListener { 
 	final GroupAddMember addMemberActivity; 
 	
 	GroupAddMemberItemClickListener(GroupAddMember addMemberActivity) { 
 		this.addMemberActivity = addMemberActivity; 
 	} 
 	 
 	public void onItemClick(AdapterView<?> parent, View view, int position, 
 			long id) { 
 		GroupAddMember.toggleSelection(view, position); 
 		addMemberActivity.showPopupWindow(); 
 		addMemberActivity.adapter.notifyDataSetChanged(); 
 		// A fresh array is used on each click, so chosenArray holds only the current selections
 		// and does not keep earlier ones.
 		final JSONArray array = new JSONArray(); 
 		GroupChosenMember.chosenArray = addMemberActivity.appendSelected(array); 
 		Log.i("tu", "GroupChosenMember.chosenArray = " + GroupChosenMember.chosenArray); 
 		addMemberActivity.chosenCountView.setText("已选" + GroupChosenMember.chosenArray.length() + "人"); 
 	} 
 }
