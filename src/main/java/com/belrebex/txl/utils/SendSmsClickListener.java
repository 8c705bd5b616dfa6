package com.belrebex.txl.utils;

import android.view.View;
import android.widget.TextView;

import com.analytics.agent.Analytics;
import com.belrebex.txl.feedback.PhoneActions;

/**
 * Records an analytics event, then opens an SMS to the phone number view's text, trimmed and read
 * at the moment of the click, so it follows the row's current value.
 */
class SendSmsClickListener implements View.OnClickListener {
    private final TextView phoneView;
    final PersonalInfoAdapter adapter;

    SendSmsClickListener(PersonalInfoAdapter adapter, TextView phone_title) {
        this.adapter = adapter;
        phoneView = phone_title;
    }

    @Override
    public void onClick(View v) {
        Analytics.onEvent(adapter.activity, "sendworkCellPhone", "发送短信工作手机");
        PhoneActions.sendSms(adapter.activity, phoneView.getText().toString()
                .trim());
    }
}
