/*
 * On tap, opens MyDialogStyleBottom from the Usually activity and reports a "more" event to the
 * analytics agent.
 */
package com.belrebex.txl.usually;

import android.content.Intent;
import android.view.View;

import com.belrebex.txl.MyDialogStyleBottom;

class MoreClickListener implements View.OnClickListener {
    final Usually usually;

    MoreClickListener(Usually usually) {
        this.usually = usually;
    }

    @Override
    public void onClick(View v) {
        Intent intent=new Intent(usually, MyDialogStyleBottom.class);
        usually.startActivity(intent);
        com.analytics.agent.Analytics.onEvent(usually, "more", "更多");
    }
}
