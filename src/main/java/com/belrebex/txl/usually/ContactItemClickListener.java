/*
 * Opens the detail screen for a tapped contact. It reads the entry's id from usuallyContacts and
 * loads that contact from ContactDatabase. It then times the tap through MainActivity.appState and
 * hands the result on through usually.phoneNumber and DeptForSearch.cachedDepts before starting
 * PersonalInfo.
 */
package com.belrebex.txl.usually;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.belrebex.txl.MainActivity;
import com.belrebex.txl.contacts.ContactDatabase;
import com.belrebex.txl.department.DeptForSearch;

import org.json.JSONArray;
import org.json.JSONException;

class ContactItemClickListener implements AdapterView.OnItemClickListener {
    String itemId;
    JSONArray deptMembers;
    final Usually usually;

    ContactItemClickListener(Usually usually) {
        this.usually = usually;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // On a JSONException, itemId and deptMembers keep the previous tap's values, and those
        // values are what gets passed on below.
        try {
            this.itemId = this.usually.usuallyContacts.getJSONObject(position).getString("id");
            Log.v("q", "id1:" + this.itemId);
            this.deptMembers = ContactDatabase.getContactById(Integer.parseInt(this.itemId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.usually.phoneNumber = this.itemId;
        MainActivity.appState.recordClickWithInterval(System.currentTimeMillis(), this.usually, this.usually.handler);
        // Set before startActivity, so the static already holds this contact when PersonalInfo
        // starts.
        DeptForSearch.cachedDepts = this.deptMembers;
        Intent intent = new Intent(this.usually, PersonalInfo.class);
        this.usually.startActivity(intent);
    }
}
