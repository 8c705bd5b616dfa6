/*
 * Click listener that closes the CheckNet screen by calling its finish method.
 */
package com.belrebex.txl;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	final CheckNet checkNet;

	FinishClickListener(CheckNet checkNet) {
		this.checkNet = checkNet;
	}

	@Override
	public void onClick(View v) {
		checkNet.finish();
	}

}
