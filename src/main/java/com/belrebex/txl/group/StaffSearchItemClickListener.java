/*
 * Toggles a search result's checkbox and rebuilds the shared chosen-member array from the search
 * activity's selected ids. This way picks made while searching reach the same
 * GroupChosenMember.chosenArray that the add-member list uses.
 */
package com.belrebex.txl.group;

import android.view.View;
import android.widget.AdapterView;

import com.belrebex.txl.search.HighlightedResultAdapter;
import com.belrebex.txl.search.ViewHolder;
import com.belrebex.txl.utils.ContactUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class StaffSearchItemClickListener implements AdapterView.OnItemClickListener { 
 	final SearchStaffForAddMember searchActivity; 
 	
 	StaffSearchItemClickListener(SearchStaffForAddMember searchActivity) { 
 		this.searchActivity = searchActivity; 
 	} 
 	 
 	public void onItemClick(AdapterView<?> parent, View view, int position, 
 			long id) { 
 		try { 
 			final ViewHolder holder = (ViewHolder) view.getTag(); 
 			holder.checkBox.toggle(); 
 			// The checked state is stored by list position in a static map on
 			// HighlightedResultAdapter, then read back to decide whether to add or remove the id.
 			HighlightedResultAdapter.checkedItems.put(position, holder.checkBox.isChecked()); 
 			final boolean isCheck = (Boolean) HighlightedResultAdapter.checkedItems.get(position); 
 			final int selectedId = searchActivity.selectedArray.getJSONObject(position).optInt("id");
 			// The list starts from the activity's current ids, then the tapped id is added or
 			// removed; removeAllValue drops every copy of it.
 			searchActivity.memberList = searchActivity.getSelectedIds(); 
 			if (isCheck) {
 				searchActivity.memberList.add(selectedId); 
 			} else { 
 				searchActivity.memberList = ContactUtils.removeAllValue(searchActivity.memberList, selectedId); 
 			} 
 			JSONArray array = new JSONArray();   
 			// The set removes duplicates, so [4, 9, 4] gives two members; a HashSet's order is not
 			// defined, so chosenArray may not follow the order of the taps.
 			final Set<Integer> set = new HashSet<Integer>(); 
 			for (int i : searchActivity.memberList) { 
 				set.add(i); 
 			} 
 			searchActivity.memberList = new ArrayList(set); 
 			for (int i : searchActivity.memberList) { 
 				final JSONObject member = new JSONObject(); 
 				member.put("id", i); 
 				array.put(member); 
 			} 
 			GroupChosenMember.chosenArray = array; 
 		} catch (JSONException e) { 
 			e.printStackTrace(); 
 		} 
 	} 
 }
