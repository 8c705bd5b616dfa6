/*
 * On click, dials the feedback screen's phone number by passing the NoteFeedBack activity and its
 * phone field to PhoneActions.dialNumber.
 */
package com.belrebex.txl.ReleaseNotes;

import android.view.View;

import com.belrebex.txl.feedback.PhoneActions;

class FeedBackSaveListener implements View.OnClickListener {
    final NoteFeedBack feedBack;

    FeedBackSaveListener(NoteFeedBack feedBack) {
        this.feedBack = feedBack;
    }

    public void onClick(View v) {
        PhoneActions.dialNumber(this.feedBack, this.feedBack.phone);
    }
}
