/*
 * Click listener that dials whatever text Validate's tvPhoneNum holds at the moment of the click,
 * through PhoneActions.
 */
package com.belrebex.txl;

import android.view.View;

import com.belrebex.txl.feedback.PhoneActions;

class SubmitClickListener implements View.OnClickListener {
	final Validate validate;

	SubmitClickListener(Validate validate) {
		this.validate = validate;
	}

	@Override
	public void onClick(View v) {
		PhoneActions.dialNumber(validate, validate.tvPhoneNum
				.getText().toString());
	}
}
