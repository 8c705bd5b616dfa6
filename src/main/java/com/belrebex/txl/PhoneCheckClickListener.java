/*
 * Submits the verification code only when the typed number passes isValidMobile; otherwise it
 * reuses Validate's shared toast2 to ask for a correct number.
 */
package com.belrebex.txl;

import android.view.View;

class PhoneCheckClickListener implements View.OnClickListener {
	final Validate validate;

	PhoneCheckClickListener(Validate validate) {
		this.validate = validate;
	}

	@Override
	public void onClick(View v) {
		if (!Validate.isValidMobile(validate.phoneEditText.getText()
				.toString())) {

			Validate.toast2.setText("请正确输入您要登录的手机号码");
			Validate.toast2.show();

		} else {

			validate.submitVerifyCode();

		}

	}

}
