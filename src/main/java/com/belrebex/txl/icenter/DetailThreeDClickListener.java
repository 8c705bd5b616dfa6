package com.belrebex.txl.icenter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * The number row: opens the dialer with the matched number.
 */
class DetailThreeDClickListener implements View.OnClickListener {
	final MatchingDetail detail;

	DetailThreeDClickListener(MatchingDetail detail) {
		this.detail = detail;
	}

	public void onClick(View v) {
		// ACTION_DIAL only fills in the dialer and the user still places the call, so no call
		// permission is needed.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + this.detail.phone));
		this.detail.startActivity(intent);
	}
}
