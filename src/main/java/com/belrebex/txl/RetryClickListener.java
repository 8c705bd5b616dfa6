package com.belrebex.txl;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
	final CheckNet checkNet;

	RetryClickListener(CheckNet checkNet) {
		this.checkNet = checkNet;
	}

	@Override
	public void onClick(View v) {
		// Shows the result panel again on the same activity.
		checkNet.onRetry();
	}

}
