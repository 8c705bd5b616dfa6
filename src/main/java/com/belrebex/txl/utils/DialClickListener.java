/*
 * Dials the number shown in a TextView, choosing the route from the boolean "ipDialState" stored
 * in the SharedPreferences file of the same name. When it is true, the trimmed number goes into
 * PrefsHolder and IpDialBottom is opened to handle it. Otherwise the host adapter's department and
 * full name are put in BootBroadcastReceiver's static fields, an analytics event is sent and
 * PhoneActions dials the number directly.
 */
package com.belrebex.txl.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belrebex.txl.IpDialBottom;
import com.belrebex.txl.callservice.BootBroadcastReceiver;
import com.belrebex.txl.prefs.PrefsHolder;
import com.belrebex.txl.feedback.PhoneActions;

class DialClickListener implements View.OnClickListener {
    private final TextView dialInput;
    final PersonalInfoAdapter host;

    DialClickListener(PersonalInfoAdapter outerAdapter, TextView dialInput) {
        this.host = outerAdapter;
        this.dialInput = dialInput;
    }

    @Override
    public void onClick(View v) {
        // Reloaded on every click, so a change to the flag takes effect on the next tap.
        PrefsHolder.getInstance().prefs = this.host.activity.getSharedPreferences("ipDialState", Context.MODE_PRIVATE);
        if (PrefsHolder.getInstance().prefs.getBoolean("ipDialState", false)) {
            PrefsHolder.getInstance().number = this.dialInput.getText().toString().trim();
            this.host.activity.startActivity(new Intent(this.host.activity, IpDialBottom.class));
            // Returning here keeps the direct-dial steps below from also running.
            return;
        }
        BootBroadcastReceiver.pendingDept = this.host.departName;
        BootBroadcastReceiver.pendingName = this.host.fullName;
        com.analytics.agent.Analytics.onEvent(this.host.activity, "workCellPhone", "呼叫工作手机");
        PhoneActions.dialNumber(this.host.activity, this.dialInput.getText().toString().trim());
    }
}
