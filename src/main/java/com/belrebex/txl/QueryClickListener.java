/*
 * Dials the number shown in CheckNet's tvPhoneNum through PhoneActions, reading the text at click
 * time rather than at construction.
 */
package com.belrebex.txl;

import android.view.View;

import com.belrebex.txl.feedback.PhoneActions;

class QueryClickListener implements View.OnClickListener {
	final CheckNet checkNet;

	QueryClickListener(CheckNet checkNet) {
		this.checkNet = checkNet;
	}

	@Override
	public void onClick(View v) {
		PhoneActions.dialNumber(checkNet,
				checkNet.tvPhoneNum.getText().toString());
	}

}
