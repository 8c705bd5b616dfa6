/*
 * Puts the search screen into recipient-picking mode. It clears the recipient text and last input,
 * shows the SMS button, switches the list to multiple choice and loads smsList for the current
 * searchIndex.
 */
package com.belrebex.txl.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;

import com.belrebex.txl.contacts.ContactQuery;

import org.json.JSONArray;

class ResetSearchClickListener implements View.OnClickListener {
	ResetSearchClickListener(SearchActivity searchActivity) {
		this.activity = searchActivity;
	}

	final SearchActivity activity;

	@Override
	public void onClick(View v) {
		activity.recipientView.setText("");
		activity.lastInput = "";
		activity.backButton.setOnClickListener(activity.listClickListener);
		activity.usualSmsButton.setVisibility(View.VISIBLE);
		// The ids come from the "addressbook" preferences; a missing key yields "", which is
		// passed to ContactQuery unchanged.
		SharedPreferences preferences = activity.getSharedPreferences("addressbook", Context.MODE_PRIVATE);
		activity.usualListView.setItemsCanFocus(false);
		activity.usualListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		// Index 1 loads the usuallyid users, 2 the deptid department, 3 nobody and 4 thirdDeptId;
		// any other value keeps the previous smsList.
		if (SearchActivity.searchIndex == 1) {
			String usuallyidString = preferences.getString("usuallyid", "");
			activity.smsList = ContactQuery.getUsersByIds(usuallyidString);
		}
		if (SearchActivity.searchIndex == 2) {
			String deptidString = preferences.getString("deptid", "");
			activity.smsList = ContactQuery.getUsersByDeptOrRoot(deptidString);
		}
		if (SearchActivity.searchIndex == 3) {
			activity.smsList = new JSONArray();
		}
		if (SearchActivity.searchIndex == 4) {
			activity.smsList = ContactQuery.getUsersByDeptOrRoot(activity.thirdDeptId);
		}
		activity.lastInput = "";
		activity.usualCallButton.setVisibility(View.GONE);
		activity.receiverLayout.setVisibility(View.VISIBLE);
	}
}
