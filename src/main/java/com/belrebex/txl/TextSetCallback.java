/*
 * Puts a code delivered through SmsCodeListener into Validate's verification-code field.
 */
package com.belrebex.txl;

import com.belrebex.txl.utils.SmsCodeListener;

class TextSetCallback implements SmsCodeListener {
	final Validate validate;

	TextSetCallback(Validate validate) {
		this.validate = validate;
	}

	@Override
	public void onSmsCode(String code) {
		validate.veriCodeEditText.setText(code);
	}
}
