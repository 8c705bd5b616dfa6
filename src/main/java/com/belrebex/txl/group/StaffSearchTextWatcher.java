/*
 * Runs the staff search again each time the search box changes, showing highlighted results, or
 * clearing the list when the trimmed text is empty. Of the three callbacks, only afterTextChanged
 * does any work.
 */
package com.belrebex.txl.group;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

import com.belrebex.txl.search.HighlightedResultAdapter;

class StaffSearchTextWatcher implements TextWatcher { 
 	final SearchStaffForAddMember searchActivity; 
 	
 	StaffSearchTextWatcher(SearchStaffForAddMember searchActivity) { 
 		this.searchActivity = searchActivity; 
 	} 
 	 
 	public void afterTextChanged(Editable s) { 
		// The text is read from the field itself, not from the Editable passed in; because it is
		// trimmed, input of only spaces clears the list.
		final String text = searchActivity.searchInput.getText().toString().trim(); 
		if (text.length() > 0) { 
			// Each search replaces selectedArray, so positions in StaffSearchItemClickListener
			// index into the newest results.
			searchActivity.selectedArray = searchActivity.searchAdapter.search(text, "000"); 
			searchActivity.mode = searchActivity.searchAdapter.getResultCountText(); 
			Log.i("tu", "result = " + searchActivity.selectedArray.toString()); 
			searchActivity.searchList.setAdapter(new HighlightedResultAdapter(searchActivity, 
					searchActivity.selectedArray, text, true)); 
			// reset is called only after the results and the count text have been read from
			// searchAdapter.
			searchActivity.searchAdapter.reset(); 
		} else { 
			searchActivity.searchList.setAdapter(null); 
		} 
 	} 
 	 
 	public void beforeTextChanged(CharSequence s, int start, int count, 
 			int after) { 
 	} 
 	 
 	public void onTextChanged(CharSequence s, int start, int before, int count) { 
 	} 
 }
