/*
 * Opens the full details of a member tapped in the second list, reading the row from personDepts
 * when it has rows and from rootDepts otherwise. It marks the Dept screen as showing a person,
 * flips to the detail page, records the click and applies the saved text size. It stores the id as
 * both the selected person and the bottom dialog's firstName before filling the page.
 */
package com.belrebex.txl.department;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import com.belrebex.txl.MainActivity;
import com.belrebex.txl.MyDialogStyleBottom;
import com.belrebex.txl.contacts.ContactDatabase;
import com.belrebex.txl.utils.ContactUtils;
import com.belrebex.txl.utils.SharedPrefsUtil;

import org.json.JSONArray;
import org.json.JSONException;

class UserSearchItemClickListener implements AdapterView.OnItemClickListener {
	final Dept dept;
	JSONArray clickedDepts;
	String clickedId;

	UserSearchItemClickListener(Dept dept) {
		this.dept = dept;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		dept.pendingBack = true;
		// listState 0 makes DeptNavigationClickListener return to the member list.
		dept.listState = 0;
		try {
			// personDepts takes priority whenever it has rows, so the position is read from it
			// even when the list shown was built from rootDepts.
			if (dept.personDepts.length() >= 1) {
				clickedId = dept.personDepts.getJSONObject(position).getString(
						"id");
			} else {
				clickedId = dept.rootDepts.getJSONObject(position).getString(
						"id");
			}
			clickedDepts = ContactDatabase
					.getContactById(Integer.parseInt(clickedId));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 根据用户的id显示用户的全部信息
		ContactUtils.bindPersonalInfo(this.dept, clickedDepts);
		dept.viewFlipper.showNext();
		MainActivity.appState.recordClickWithInterval(System.currentTimeMillis(), dept,
				dept.handler);
		ContactUtils.setTextSizeLevel(dept,
				SharedPrefsUtil.getInt(dept,
						"setTextSize", "type", 1));
		dept.selectedPerson = clickedId;
		MyDialogStyleBottom.firstName = clickedId;
		dept.fillPersonInfo(clickedId);
		SharedPreferences preferences = dept.getSharedPreferences(
				"addressbook", Context.MODE_PRIVATE);
		String usuallyId = preferences.getString("usuallyid", "");

	}
}
