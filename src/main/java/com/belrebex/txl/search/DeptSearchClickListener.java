/*
 * Opens DeptForSearch for a tapped department search result. Before it opens, SearchActivity's
 * static fields are filled with that department's id, name and contacts.
 */
package com.belrebex.txl.search;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belrebex.txl.contacts.ContactDatabase;
import com.belrebex.txl.department.DeptForSearch;

import org.json.JSONException;

class DeptSearchClickListener implements AdapterView.OnItemClickListener {
    final SearchActivity activity;

    DeptSearchClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView parent, View view, int position,
                            long id) {
        try {
            SearchActivity.selectedDeptId = activity.usualArray.getJSONObject(position).optString("deptid");
            SearchActivity.lastQuery = activity.usualArray.getJSONObject(position).optString("departname");
            // searchResults is loaded with the department's brief user list only when contacts
            // comes back empty; otherwise it keeps its previous value.
            SearchActivity.contacts = ContactDatabase.getDeptTreeContacts(SearchActivity.selectedDeptId);
            if (SearchActivity.contacts.length() == 0) {
                SearchActivity.searchResults = ContactDatabase.getUsersInDeptBrief(SearchActivity.selectedDeptId);
            }
            Intent intent = new Intent(activity, DeptForSearch.class);
            activity.startActivity(intent);
        } catch (JSONException e) {
            // On a JSONException the stack trace is printed and no screen opens.
            e.printStackTrace();
        }
    }
}
