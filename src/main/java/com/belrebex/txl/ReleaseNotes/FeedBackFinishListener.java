/*
 * Closes the feedback screen on click by finishing the NoteFeedBack activity passed at
 * construction.
 */
package com.belrebex.txl.ReleaseNotes;

import android.view.View;

class FeedBackFinishListener implements View.OnClickListener {
    final NoteFeedBack feedBack;

    FeedBackFinishListener(NoteFeedBack feedBack) {
        this.feedBack = feedBack;
    }

    public void onClick(View v) {
        this.feedBack.finish();
    }
}
