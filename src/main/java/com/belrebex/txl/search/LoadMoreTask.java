/*
 * Fetches another page of search results off the main thread and appends it to the activity's
 * displayList. doInBackground delegates to searchInBackground, which picks the department scope
 * from SearchActivity.searchIndex and also stores the searcher's result count text on the
 * activity. onPostExecute hands the page to onResultsLoaded on the main thread, which refreshes
 * one of two adapters. An empty page swaps the loading view for loadingOverView, posts to the
 * activity's handler and removes the list's scroll listener.
 */
package com.belrebex.txl.search;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.belrebex.txl.alldepartment.AllDept;
import com.belrebex.txl.utils.GroupMemberAdapter;

import org.json.JSONArray;
import org.json.JSONException;

class LoadMoreTask extends AsyncTask<Integer, Integer, JSONArray> {
    LoadMoreTask(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    final SearchActivity activity;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // allLoaded stays true from here until onResultsLoaded clears it on either of its
        // branches, spanning the whole background search.
        activity.allLoaded = true;
    }

    @Override
    protected JSONArray doInBackground(Integer... offset) {
        return searchInBackground(offset);
    }

    @Override
    protected void onPostExecute(JSONArray result) {
        onResultsLoaded(result);
    }

    private JSONArray searchInBackground(Integer... offset) {
        // execute must be given at least one Integer, because offset[0] is read and unboxed.
        int offsetInt = offset[0].intValue();
        JSONArray result = new JSONArray();
        try {
            if (activity.keyword.length() != 0) {
                // Search scope: index 2 passes the fixed id "000", while 3 and 4 pass
                // AllDept.currentDeptId; any other index returns the empty array.
                switch (SearchActivity.searchIndex) {
                    case 2: {
                        result = activity.contactSearcher.search(activity.keyword, "000");
                        activity.resultCountText = activity.contactSearcher.getResultCountText();
                        break;
                    }
                    case 3: {
                        result = activity.contactSearcher.search(activity.keyword, AllDept.currentDeptId);
                        activity.resultCountText = activity.contactSearcher.getResultCountText();
                        break;
                    }
                    case 4: {
                        result = activity.contactSearcher.search(activity.keyword, AllDept.currentDeptId);
                        activity.resultCountText = activity.contactSearcher.getResultCountText();
                        break;
                    }
                }
            } else {
                // An empty keyword clears the shown list and returns an empty page, which sends
                // onResultsLoaded down its empty-page branch.
                activity.displayList = new JSONArray();
                Log.i("q", "没有搜索内容");
            }
        } catch (Exception ex) {
            // Errors are only logged; the array held at that point, which is empty unless search
            // already returned, is passed on.
            SearchActivity.log.logError("Failed to load more contents due to " + ex.getMessage());
        }
        Log.i("q", "result.length()=" + result.length());
        return result;
    }

    protected void onResultsLoaded(JSONArray result) {
        super.onPostExecute(result);
        if (result.length() != 0) {
            for (int i = 0; i < result.length(); i++) {
                try {
                    // Results are appended to displayList rather than replacing it, so earlier
                    // pages stay in the list.
                    activity.displayList.put(result.get(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (activity.displayList == null) {
                activity.displayList = new JSONArray();
                activity.listAdapter = new HighlightedResultAdapter(activity, activity.displayList, activity.keyword, false);
                activity.usualListView.setAdapter(activity.listAdapter);
            } else {
                // Each branch points GroupMemberAdapter.members at displayList; only when
                // sendSmsButton is visible is sideAdapter refreshed, otherwise listAdapter.
                if (AllDept.sendSmsButton != null && AllDept.sendSmsButton.getVisibility() == View.VISIBLE) {
                    GroupMemberAdapter.members = activity.displayList;
                    activity.sideAdapter.notifyDataSetChanged();
                } else if (AllDept.sendSmsButton != null && AllDept.sendSmsButton.getVisibility() == View.GONE) {
                    GroupMemberAdapter.members = activity.displayList;
                    activity.listAdapter.notifyDataSetChanged();
                } else {
                    GroupMemberAdapter.members = activity.displayList;
                    activity.listAdapter.notifyDataSetChanged();
                }

            }
            activity.loadingView.setVisibility(View.GONE);
            activity.allLoaded = false;
        } else {
            activity.allLoaded = false;
            activity.loadingView.setVisibility(View.GONE);
            activity.loadingOverView.setVisibility(View.VISIBLE);
            // handler is signalled after 1500 ms.
            activity.handler.sendMessageDelayed(activity.handler.obtainMessage(), 1500);
            activity.usualListView.setOnScrollListener(null);
        }
    }
}
