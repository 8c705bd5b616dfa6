package com.belrebex.txl.search;

import android.view.View;

class ResetScrollClickListener implements View.OnClickListener {
    final SearchActivity activity;

    ResetScrollClickListener(SearchActivity searchActivity) {

        activity = searchActivity;
    }

    public void onClick(View v) {
        // Removes the scroll listener before switching back to the edit panel (0 VISIBLE, 8 GONE).
        activity.usualListView.setOnScrollListener(null);
        activity.searchEditLayout.setVisibility(0);
        activity.searchEditLayoutTwo.setVisibility(8);
    }
}
