package com.belrebex.txl.search;

import android.view.View;

class ResetScrollClickListener implements View.OnClickListener {
    final SearchActivity activity;

    ResetScrollClickListener(SearchActivity searchActivity) {

        activity = searchActivity;
    }

    public void onClick(View v) {
        // Removes the scroll listener before switching back to the edit panel.
        activity.usualListView.setOnScrollListener(null);
        activity.searchEditLayout.setVisibility(View.VISIBLE);
        activity.searchEditLayoutTwo.setVisibility(View.GONE);
    }
}
