package com.belrebex.txl.search;

import android.view.View;

class ShowPanelClickListener implements View.OnClickListener {
    final SearchActivity activity;

    ShowPanelClickListener(SearchActivity searchActivity) {
        activity = searchActivity;
    }

    public void onClick(View v) {
        // 0 is VISIBLE and 8 is GONE: shows the edit panel and hides the results.
        activity.searchEditLayout.setVisibility(0);
        activity.searchEditLayoutTwo.setVisibility(8);
    }
}
