package com.belrebex.txl.icenter;

import android.view.View;

class DetailBackClickListener implements View.OnClickListener {
	final MatchingDetail detail;

	DetailBackClickListener(MatchingDetail matchingdetail) {
		this.detail = matchingdetail;
	}

	public void onClick(View v) {
		this.detail.finish();
	}
}
