/*
 * Applies a choice from the sort popup. The title takes sortOptions[position], and the popup is
 * dismissed and dropped. The input, the list adapter and the status views are reset, and the
 * keyboard is shown on the search field.
 */
package com.belrebex.txl.search;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

class SearchItemClickListener implements AdapterView.OnItemClickListener {
    SearchItemClickListener(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    final SearchActivity activity;

    @SuppressWarnings("deprecation")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.searchInput.setFocusable(true);
        activity.searchInput.setFocusableInTouchMode(true);
        // Focus is requested before showSoftInput, which brings up the keyboard for the focused
        // view.
        activity.searchInput.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) activity.searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(activity.searchInput, 0);
        activity.recordView.setVisibility(View.GONE);
        activity.loadingOverView.setVisibility(View.GONE);
        activity.titleView.setText(activity.sortOptions[position]);
        activity.popup.dismiss();
        // popup is nulled after dismiss, so a later click needs a newly created popup; position
        // must also be a valid index into sortOptions.
        activity.popup = null;
        activity.searchInput.setText("");
        activity.usualListView.setAdapter(null);
        activity.descriptionImageLayout.setVisibility(View.VISIBLE);
    }
}
