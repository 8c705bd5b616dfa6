/*
 * Works as a backspace key: deletes the one character before the cursor in the activity's search
 * input.
 */
package com.belrebex.txl.search;

import android.view.View;

class BackspaceClickListener implements View.OnClickListener {
    final SearchActivity activity;


    BackspaceClickListener(SearchActivity searchActivity) {
        activity = searchActivity;
    }

    public void onClick(View v) {
        int i = 0;
        SearchActivity.log.logDebug("在隐藏键盘的的返回键");
        i = activity.searchInput.getSelectionStart();
        // Skipped for empty text or a cursor at 0; a cursor at 3 deletes index 2.
        if (activity.searchInput.getText() != null
                && activity.searchInput.getText().length() > 0 && i > 0) {
            activity.searchInput.getText().delete(i - 1, i);
        }
    }
}
