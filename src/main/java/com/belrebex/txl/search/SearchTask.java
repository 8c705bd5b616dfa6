/*
 * Runs a contact search off the main thread and shows the results in the activity's list.
 * doInBackground calls doSearch, which picks a search by SearchActivity.searchIndex and writes
 * count and cost text into the activity. onPostExecute passes the array to showResults, which
 * installs an adapter and the status line. Results are dropped when the activity's pendingQuery no
 * longer equals this task's keyword. allLoaded is set true in onPreExecute and cleared only after
 * results are shown.
 */
package com.belrebex.txl.search;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.belrebex.txl.alldepartment.AllDept;
import com.belrebex.txl.contacts.ContactDatabase;
import com.belrebex.txl.utils.ContactUtils;
import com.belrebex.txl.utils.SharedPrefsUtil;
import com.belrebex.txl.utils.StringUtils;

import org.json.JSONArray;

class SearchTask extends AsyncTask
{
  final SearchActivity activity;
  String keyword;
  
  SearchTask(SearchActivity activity, String keyword)
  {
    this.activity = activity;
    this.keyword = keyword;
  }
  
  protected JSONArray doSearch(Integer... params) {
    JSONArray result = new JSONArray();
    if (isCancelled())
    {
      result = new JSONArray();
    }
    else
    {
      String key = keyword;
      SearchActivity.log.logInfo("Start to search keyword " + key);
      
      // Clears the searcher's paging state so this search starts at the first page.
      if (activity.contactSearcher != null) {
        activity.contactSearcher.reset();
      }
      try
      {
        // The length check uses activity.keyword, while the searches use this task's own keyword.
        if (activity.keyword.length() != 0) {
          long startSearch = System.currentTimeMillis();
          switch (SearchActivity.searchIndex) {
            // Case 1 first filters a fixed id list, either sortKey or the named group's members
            // stored in shared preferences. It then merges in the contactSearcher results for
            // deptId "000". A missing "from" extra throws here and ends in the catch below.
            case 1: {
              Intent intent_sub = activity.getIntent();
              String from_key = intent_sub.getStringExtra("from");
              if (from_key.equals("usually")) {
                result = ContactDatabase.filterSearchResults(ContactUtils.parseIdList(activity.sortKey), key);
              } else if (from_key.equals("group"))
              {
                String groupName = intent_sub.getStringExtra("groupName");
                JSONArray arr = new JSONArray(SharedPrefsUtil.getString(activity, "groupMember", groupName, ""));
                
                result = ContactDatabase.filterSearchResults(activity.getIds(arr), key);
              }
              
              JSONArray normalResult = activity.contactSearcher.search(key, "000");
              
              result = ContactUtils.mergeJsonArrays(result, normalResult);
              activity.resultCountText = ("" + result.length());
              activity.resultCountText = ("" + result.length());
              long endSearch = System.currentTimeMillis();
              long costTime = endSearch - startSearch;
              activity.costText = StringUtils.formatSeconds(costTime);
              break;
            }
            case 2: {
              JSONArray baseResult = activity.contactSearcher.search(key, "000");
              // Case 2 also runs a fresh no-arg SearchIndexer for activity.deptId. When needAdd is
              // set, its rows are expanded by searchMembers and deduplicated by id, then placed
              // before the contactSearcher rows.
              JSONArray detailResult = new SearchIndexer().search(key, activity.deptId);
              if ((activity.needAdd) && (detailResult.length() > 0)) {
                detailResult = activity.dedupeById(activity.searchMembers(detailResult, key));
              }
              
              result = ContactUtils.mergeJsonArrays(detailResult, baseResult);
              activity.resultCountText = String.valueOf(result.length());
              activity.costText = activity.contactSearcher.getCostText();
              break;
            }
            // Cases 3 to 5 differ only in the department or group code passed, and take count and
            // cost text from contactSearcher. Any other index leaves the result empty.
            case 3: {
              long start_time = System.currentTimeMillis();
              result = activity.contactSearcher.search(key, AllDept.currentDeptId);
              Log.d("tu", "得到结果时间 = " + (System.currentTimeMillis() - start_time));
              activity.resultCountText = activity.contactSearcher.getResultCountText();
              activity.costText = activity.contactSearcher.getCostText();
              break;
            }
            case 4: 
              result = activity.contactSearcher.search(key, activity.thirdDeptId);
              activity.resultCountText = activity.contactSearcher.getResultCountText();
              activity.costText = activity.contactSearcher.getCostText();
              break;
            case 5: 
              result = activity.contactSearcher.search(key, activity.allGroupCode);
              activity.resultCountText = activity.contactSearcher.getResultCountText();
              activity.costText = activity.contactSearcher.getCostText();
              break;
            default:
              break;
          }
          long endSearch = System.currentTimeMillis();
          long costTime = endSearch - startSearch;
          SearchActivity.log.logInfo("Search key " + key + " with cost : " + costTime + "ms");
        } else {
          activity.displayList = new JSONArray();
          SearchActivity.log.logInfo("没有搜索内容");
        }
        
      } catch (Exception e) {
        SearchActivity.log.logError("Failed to search key " + key + " due to " + e.getMessage());
      }
      
      // If a newer query was entered while this one ran, its results are replaced by an empty
      // array.
      if (!keyword.equals(activity.pendingQuery))
      {
        result = new JSONArray();
      } else {
        SearchActivity.log.logInfo(key + ":" + "result.length()=" + result.length());
        // Extra results are appended only when the title shows that label and the index is not 5.
        if ((activity.titleView.getText().toString().trim().equals("按联系人")) && (SearchActivity.searchIndex != 5))
        {
          result = activity.appendSearchResults(result, keyword);
        }
      }
    }
    return result;
  }
  
  protected void showResults(JSONArray result) { super.onPostExecute(result);
    
    if (isCancelled())
    {
      SearchActivity.log.logInfo("thread has been cancelled");
    } else {
      // An empty result is replaced by a fresh array, and callList shares the same instance as
      // displayList.
      if (result.length() != 0) {
        activity.displayList = result;
      } else
        activity.displayList = new JSONArray();
      // callList is the list the multi-select mode (SearchModeClickListener) shows.
      activity.callList = activity.displayList;
      // A visible SMS button selects the checkbox adapter, and GONE selects the highlighted
      // adapter. INVISIBLE matches neither check, leaving the current adapter in place. Without
      // the button, the highlighted adapter is always used.
      if (AllDept.sendSmsButton != null) {
        // The checkbox adapter is used only while the SMS button is visible.
        if (AllDept.sendSmsButton.getVisibility() == View.VISIBLE) {
          activity.sideAdapter = new SearchResultAdapter(activity, activity.displayList);
          activity.usualListView.setAdapter(activity.sideAdapter);
          activity.usualListView.setOnItemClickListener(activity.groupItemClickListener);
          
          activity.usualSmsButton.setVisibility(View.VISIBLE);
          activity.sideAdapter.notifyDataSetChanged();
          
          activity.usualListView.setOnScrollListener(activity);
          if (SearchActivity.searchIndex == 3) {
            AllDept.smsSendReady = true;
          }
        }
        
        if (AllDept.sendSmsButton.getVisibility() == View.GONE) {
          activity.listAdapter = new HighlightedResultAdapter(activity, activity.displayList, activity.keyword, false);
          activity.usualListView.setAdapter(activity.listAdapter);
        }
      } else {
        activity.listAdapter = new HighlightedResultAdapter(activity, activity.displayList, activity.keyword, false);
        activity.usualListView.setAdapter(activity.listAdapter);
      }
      
      activity.recordView.setVisibility(View.VISIBLE);
      // Keywords under 3 characters with no results get a hint to type more. Otherwise the count
      // and cost are shown, with the cost defaulting when no case set it.
      if ((activity.keyword.length() < 3) && (result.length() == 0)) {
        activity.recordView.setText("无结果（请尝试输入更多号码）");
      } else {
        if (activity.costText == null) activity.costText = "0秒";

        activity.recordView.setText(activity.resultCountText + "条搜索结果" + "(" + activity.costText + ")");

      }
      

      // Cleared only here, so a cancelled task leaves allLoaded true from onPreExecute.
      activity.allLoaded = false;
      activity.usualListView.setOnScrollListener(activity);
    }
  }
  
  @Override
  protected Object doInBackground(Object... params)
  {
    // Casts the varargs array to Integer[]; the keyword comes from the constructor, not from
    // params.
    return doSearch((Integer[])params);
  }
  
  @Override
  protected void onPostExecute(Object result)
  {
    showResults((JSONArray)result);
  }
  
  @Override
  protected void onPreExecute()
  {
    super.onPreExecute();
    activity.allLoaded = true;
  }
}
