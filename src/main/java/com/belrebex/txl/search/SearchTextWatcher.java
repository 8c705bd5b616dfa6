/*
 * Reacts to typing in the search input with one of three searches, chosen by titleView's text.
 * Under the department title "按部门", afterTextChanged lists matching departments. Under any other
 * title except the contact one "按联系人", it searches a custom field named by the title without its
 * first character. Under the contact title, onTextChanged starts an AsyncTask-based SearchTask for
 * non-empty text. Each branch swaps the list adapter and item listener and toggles the empty-state
 * image, so the last search run decides which listener handles a tapped row.
 */
package com.belrebex.txl.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;

import com.analytics.agent.Analytics;
import com.belrebex.txl.contacts.ContactDatabase;
import com.belrebex.txl.utils.DeptSearchAdapter;

import java.util.List;

import org.json.JSONArray;

class SearchTextWatcher implements TextWatcher {
    final SearchActivity activity;

    SearchTextWatcher(SearchActivity searchActivity) {
        activity = searchActivity;
    }

    public void afterTextChanged(Editable s) {
        // Department mode needs a non-blank query; a blank one falls through to the final else.
        if (activity.titleView.getText().toString().trim().equals("按部门") && !activity.searchInput.getText().toString().trim().equals("")) {
            Analytics.onEvent(activity, "SearchDept", "搜索部门");
            activity.recordView.setVisibility(View.GONE);
            activity.loadingOverView.setVisibility(View.GONE);


            activity.usualArray = new JSONArray();
            String query = activity.searchInput.getText().toString().trim();
            activity.usualArray = ContactDatabase.searchDepartments(query);

            Log.i("tu", "searchArray = " + activity.usualArray);
            activity.usualListView.setAdapter(new DeptSearchAdapter(activity, activity.usualArray));
            // Digit-only queries still show their results, plus a toast asking for letters or
            // Chinese.
            if (SearchActivity.isDigits(query)) {
                activity.showToast("请输入字母或者中文");
            } else if (query.equals("")) {
                activity.usualListView.setAdapter(null);
                activity.descriptionImageLayout.setVisibility(View.VISIBLE);
            }
            // The empty-state image shows exactly when no department matched.
            if (activity.usualArray.length() > 0) {
                activity.descriptionImageLayout.setVisibility(View.GONE);
            }
            if (activity.usualArray.length() == 0) {
                activity.descriptionImageLayout.setVisibility(View.VISIBLE);
            }
            activity.usualListView.setOnItemClickListener(activity.deptItemClickListener);

        } else if (!activity.searchInput.getText().toString().trim()
                .equals("") && !activity.titleView.getText().toString().trim().equals("按联系人")) {
            Analytics.onEvent(activity, "SearchCustom", "自定义字段搜索");
            activity.recordView.setVisibility(View.GONE);
            activity.loadingOverView.setVisibility(View.GONE);
            // The field name is the title without its first character, so "XPhone" gives "Phone";
            // a one-character title gives an empty name.
            String fieldName = activity.titleView.getText().toString().trim();
            fieldName = fieldName.substring(1, fieldName.length());
            activity.log.logInfo("fieldName = " + fieldName);
            String query = activity.searchInput.getText().toString().trim();
            // Fetched for every query but used only when the query is all digits; other queries
            // take their ids from searchCustomIds.
            List numberIndex = ContactDatabase.searchCustomNumberIndex(query, fieldName);
            if (!SearchActivity.isDigits(query)) {
                activity.cachedArray = ContactDatabase.getContactsByIdsOrdered(ContactDatabase.searchCustomIds(query, fieldName), "");
            } else {
                activity.cachedArray = ContactDatabase.getContactsByIdsOrdered(numberIndex, "");
            }
            // Passing query and fieldName puts the adapter in custom-field mode; the highlight
            // query is empty.
            activity.usualListView.setAdapter(new HighlightedResultAdapter(activity, activity.cachedArray, "", false, query, fieldName));
            if (query.equals("")) {
                activity.usualListView.setAdapter(null);
                activity.descriptionImageLayout.setVisibility(View.VISIBLE);
            }
            if (activity.cachedArray.length() > 0) {
                activity.descriptionImageLayout.setVisibility(View.GONE);
            }
            if (activity.cachedArray.length() == 0) {
                activity.descriptionImageLayout.setVisibility(View.VISIBLE);
            }
            // A new listener is made on each change, and it reads cachedArray when a row is
            // tapped.
            activity.usualListView.setOnItemClickListener(new SearchPersonClickListener(this));

        } else {
            // Reached under the contact title or with a blank query; cachedArray is dropped only
            // when the input is blank.
            if (activity.searchInput.getText().toString().trim().equals("")) {
                activity.usualListView.setAdapter(null);
                activity.descriptionImageLayout.setVisibility(View.VISIBLE);
                activity.cachedArray = null;
            }
        }

    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Each change under the contact title clears the chosen recipients and hides the call, SMS and
     * receiver controls.
     */
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (activity.titleView.getText().toString().trim().equals("按联系人")) {
            Analytics.onEvent(activity, "SearchPerson", "搜索联系人");
            activity.lastInput = "";
            activity.recipientView.setText("");
            // A running SearchTask is cancelled with interruption and dropped before the next one
            // is created.
            if (activity.searchTask != null && activity.searchTask.getStatus() == AsyncTask.Status.RUNNING) {
                activity.searchTask.cancel(true);
                activity.searchTask = null;
            }
            if (s.length() != 0) {
                activity.keyword = s.toString();
                activity.log.logInfo("new thread to search keyword " + activity.keyword);
                // Each keyword gets a fresh SearchIndexer and SearchTask; pendingQuery records the
                // keyword the task was started for.
                activity.contactSearcher = new SearchIndexer();
                activity.searchTask = new SearchTask(activity, activity.keyword);
                activity.pendingQuery = activity.keyword;
                activity.descriptionImageLayout.setVisibility(View.GONE);
                activity.recordView.setVisibility(View.VISIBLE);
                activity.recordView.setText("搜索中...");
                activity.usualListView.setAdapter(null);
                activity.hiddenEditView.setText(activity.keyword);
                SharedPreferences sharedPreferences = activity.getSharedPreferences("addressbook", Context.MODE_PRIVATE);

                // sortKey is read from the "usuallyid" preference only when searchIndex is 1;
                // otherwise it keeps its previous value.
                if (SearchActivity.searchIndex == 1) {
                    activity.sortKey = sharedPreferences.getString("usuallyid", "");
                }

                SearchActivity.log.logDebug("------标记点1------");
                // The task starts with the single Integer argument 0; the list and buttons then
                // get the search-mode listeners.
                activity.searchTask.execute(new Integer[]{Integer.valueOf(0)});
                activity.usualListView.setOnItemClickListener(activity.itemClickListener);
                activity.usualCallButton.setOnClickListener(activity.backClickListener);
                activity.usualSmsButton.setOnClickListener(activity.smsClickListener);
            } else {
                // Empty text restores the default state: an empty adapter, displayList set to
                // filteredList, the usual call and SMS listeners, and a reset of the last
                // SearchIndexer if one exists.
                activity.hiddenEditView.setText("");
                activity.loadingOverView.setVisibility(View.GONE);
                activity.callList = new JSONArray();
                activity.listAdapter = new HighlightedResultAdapter(activity, activity.callList, activity.keyword, false);
                activity.recordView.setVisibility(View.GONE);
                activity.usualListView.setAdapter(activity.listAdapter);
                activity.displayList = activity.filteredList;
                activity.usualListView.setOnItemClickListener(activity.itemClickListener);
                activity.usualCallButton.setOnClickListener(activity.usualClickListener);
                activity.usualSmsButton.setOnClickListener(activity.usualSmsClickListener);
                activity.descriptionImageLayout.setVisibility(View.VISIBLE);
                if (activity.contactSearcher != null) {
                    activity.contactSearcher.reset();
                }
            }
            // These resets apply to both the empty and the non-empty branch.
            activity.backButton.setOnClickListener(activity.backButtonListener);
            activity.usualCallButton.setVisibility(View.GONE);
            activity.usualSmsButton.setVisibility(View.GONE);
            activity.lastInput = "";
            activity.receiverLayout.setVisibility(View.GONE);
        }
    }
}
