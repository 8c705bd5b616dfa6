/*
 * Closes the DetailActivity it was built with whenever the listened view is clicked.
 */
package com.belrebex.txl.notice;

import android.view.View;

class FinishOnClickListener implements View.OnClickListener {
	
	final DetailActivity activity;

	FinishOnClickListener(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
