/*
 * A long press empties the activity's hidden edit view and returns true, so no ordinary click
 * follows.
 */
package com.belrebex.txl.search;

import android.view.View;

class ClearLongClickListener implements View.OnLongClickListener {
    final SearchActivity activity;

    ClearLongClickListener(SearchActivity searchActivity) {
        activity = searchActivity;
    }

    public boolean onLongClick(View v) {
        activity.hiddenEditView.setText("");
        return true;
    }
}
