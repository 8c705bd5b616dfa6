/*
 * On click, starts an SMS to the feedback screen's phone number by passing the NoteFeedBack
 * activity and its phone field to PhoneActions.sendSms.
 */
package com.belrebex.txl.ReleaseNotes;

import android.view.View;

import com.belrebex.txl.feedback.PhoneActions;

class FeedBackSubmitListener implements View.OnClickListener {
    final NoteFeedBack feedBack;

    FeedBackSubmitListener(NoteFeedBack feedBack) {
        this.feedBack = feedBack;
    }

    public void onClick(View v) {
        PhoneActions.sendSms(this.feedBack, this.feedBack.phone);
    }
}
