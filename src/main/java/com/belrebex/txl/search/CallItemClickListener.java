/*
 * Hides the soft keyboard, reads the tapped row's id, flag, matched phones and name from the
 * activity's displayList, then branches on them. When searchIndex is 5 the row goes to sendSmsTo.
 * Rows with a true flag get a confirmation dialog whose positive button dials the stored phones.
 * Other rows open PersonalInfo for the selected person. The fields keep the last clicked row so
 * the dialog listeners can read them after onItemClick returns.
 */
package com.belrebex.txl.search;

import android.app.AlertDialog;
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
import org.json.JSONException;

/**
 * 联系人搜索结果列表点击事件
 */
class CallItemClickListener implements AdapterView.OnItemClickListener {

    final SearchActivity activity;
    JSONArray personData;
    String personId;
    boolean hasFlag;
    String phones;
    String personName;

    CallItemClickListener(SearchActivity searchActivity) {
        activity = searchActivity;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        try {
            //隐藏软键盘
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(
                    parent.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            personId = activity.displayList.getJSONObject(position).getString("id");
            hasFlag = activity.displayList.getJSONObject(position).optBoolean("flag");
            // Contact details are loaded only for unflagged rows; after a flagged row, personData
            // still holds what an earlier click set, and that value is what reaches sendSmsTo.
            if (!hasFlag) {
                personData = ContactDatabase.getContactById(Integer.parseInt(personId));
            }

            phones = activity.displayList.getJSONObject(position).getString("matchedPhones");
            personName = activity.displayList.getJSONObject(position).getString("name");
            if (SearchActivity.searchIndex == 5) {
                activity.sendSmsTo(position, personData);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If a JSONException stopped the reads above, the fields keep the previous click's values
        // and this branch acts on them.
        if (hasFlag) {
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setMessage("是否呼叫“" + personName + "”?")
                    .setPositiveButton("是", new CallConfirmListener(this))
                    .setNegativeButton("取消", new CallCancelListener(this))
                    .create();
            dialog.show();
        } else {
            activity.selectedPersonId = personId;
            MainActivity.appState.recordClickWithInterval(System.currentTimeMillis(), activity, activity.handler);
            Intent intent = new Intent(activity, PersonalInfo.class);
            activity.startActivity(intent);
            DeptForSearch.cachedDepts = ContactDatabase.getContactById(Integer.parseInt(personId));
        }
    }
}
