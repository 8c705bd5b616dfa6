/*
 * Opens the activity's popup with x at a quarter of the screen width and y at 1.5 times
 * relativeLayout's bottom.
 */
package com.belrebex.txl.search;

import android.view.View;

import com.belrebex.txl.R;

class ShowPopupClickListener implements View.OnClickListener {
    final SearchActivity activity;

    ShowPopupClickListener(SearchActivity searchActivity) {
        activity = searchActivity;
    }

    public void onClick(View view) {
        activity.findViewById(R.id.relativeLayout).getTop();
        // A bottom of 200 px and a width of 1080 px give showPopup(270, 300); integer division
        // truncates.
        int i = (3 * activity.findViewById(R.id.relativeLayout)
                .getBottom()) / 2;
        int j = activity.getWindowManager().getDefaultDisplay().getWidth() / 4;
        activity.showPopup(j, i);
    }
}
