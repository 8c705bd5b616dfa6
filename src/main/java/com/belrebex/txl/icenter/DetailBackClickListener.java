/*
 * Closes the detail activity on each click by calling finish on it.
 */
package com.belrebex.txl.icenter;

import android.view.View;

class DetailBackClickListener implements View.OnClickListener {
	final MatchingDetail detail;

	DetailBackClickListener(MatchingDetail detail) {
		this.detail = detail;
	}

	public void onClick(View v) {
		this.detail.finish();
	}
}
