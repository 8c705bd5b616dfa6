/*
 * Calls Usually.onResume directly on each matching broadcast, so the frequent-contact list is
 * reread from preferences and rebound without a lifecycle change.
 */
package com.belrebex.txl.usually;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RefreshReceiver extends BroadcastReceiver {
	final Usually usually;

	RefreshReceiver(Usually usually) {
		this.usually = usually;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		usually.onResume();
	}
}
