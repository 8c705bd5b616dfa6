/*
 * Opens PersonalInfo for a tapped custom-field search result, reading the row from the activity's
 * cachedArray by position. It hides the keyboard, records the click time through
 * MainActivity.appState, then sets selectedPersonId and DeptForSearch.cachedDepts before it starts
 * the screen. Any exception is printed and nothing opens.
 */
package com.belrebex.txl.search;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.belrebex.txl.MainActivity;
import com.belrebex.txl.contacts.ContactDatabase;
import com.belrebex.txl.department.DeptForSearch;
import com.belrebex.txl.usually.PersonalInfo;

import org.json.JSONArray;
import org.json.JSONObject;

class SearchPersonClickListener implements AdapterView.OnItemClickListener {
    final SearchTextWatcher watcher;

    SearchPersonClickListener(SearchTextWatcher searchtextwatcher) {
        watcher = searchtextwatcher;
    }

    public void onItemClick(AdapterView parent, View view, int position,
                            long id) {
        try {
            //隐藏软键盘
            InputMethodManager imm = (InputMethodManager) watcher.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(
                    parent.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            MainActivity.appState.recordClickWithInterval(System.currentTimeMillis(), watcher.activity, watcher.activity.handler);

            JSONObject item = watcher.activity.cachedArray.getJSONObject(position);
            // A missing id gives "", which makes parseInt throw and lands in the catch.
            watcher.activity.selectedPersonId = item.optString("id");
            JSONArray personData = ContactDatabase.getContactById(Integer.parseInt(watcher.activity.selectedPersonId));
            // Assigned before startActivity, so the contact data is in place by the time the
            // screen is launched.
            DeptForSearch.cachedDepts = personData;
            Intent intent = new Intent(watcher.activity, PersonalInfo.class);
            watcher.activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
