/*
 * Brings searchEditLayout back in place of searchEditLayoutTwo; unlike ResetScrollClickListener,
 * it leaves the list's scroll listener in place.
 */
package com.belrebex.txl.search;

import android.view.View;

class ShowPanelClickListener implements View.OnClickListener {
    final SearchActivity activity;

    ShowPanelClickListener(SearchActivity searchActivity) {
        activity = searchActivity;
    }

    public void onClick(View v) {
        // Shows the edit panel and hides the results.
        activity.searchEditLayout.setVisibility(View.VISIBLE);
        activity.searchEditLayoutTwo.setVisibility(View.GONE);
    }
}
