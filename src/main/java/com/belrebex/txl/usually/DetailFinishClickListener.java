package com.belrebex.txl.usually;

import android.view.View;

/**
 * Closes the DailyPhoneDetail screen.
 */
class DetailFinishClickListener implements View.OnClickListener {
	final DailyPhoneDetail detail;

	DetailFinishClickListener(DailyPhoneDetail paramDailyPhoneDetail) {
		detail = paramDailyPhoneDetail;
	}

	@Override
	public void onClick(View paramView) {
		detail.finish();
	}
}
