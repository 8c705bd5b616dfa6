/*
 * Click listener that reads CheckNet's tvPhoneNum when tapped and hands that text to PhoneActions
 * to dial.
 */
package com.belrebex.txl;

import android.view.View;

import com.belrebex.txl.feedback.PhoneActions;

class SearchClickListener implements View.OnClickListener {
	final CheckNet checkNet;

	SearchClickListener(CheckNet checkNet) {
		this.checkNet = checkNet;
	}

	@Override
	public void onClick(View v) {
		PhoneActions.dialNumber(checkNet,
				checkNet.tvPhoneNum.getText().toString());
	}

}
