/*
 * Closes the DailyPhoneDetail activity it was built with when the bound view is tapped.
 */
package com.belrebex.txl.usually;

import android.view.View;

class DetailFinishClickListener implements View.OnClickListener {
	final DailyPhoneDetail detail;

	DetailFinishClickListener(DailyPhoneDetail detail) {
		this.detail = detail;
	}

	@Override
	public void onClick(View v) {
		detail.finish();
	}
}
