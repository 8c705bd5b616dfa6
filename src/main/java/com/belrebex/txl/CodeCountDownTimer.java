/*
 * Count-down for the verification-code button. Each tick disables the button and shows the seconds
 * left, and finishing enables it again with its original label.
 */
package com.belrebex.txl;

import android.os.CountDownTimer;

class CodeCountDownTimer extends CountDownTimer {
	final Validate validate;

	CodeCountDownTimer(Validate validate, long millisInFuture, long countDownInterval) 
	{
		super(millisInFuture, countDownInterval);
		this.validate = validate;
	}

	@Override
	public void onFinish() {
		validate.captchaButton.setClickable(true);
		validate.captchaButton
				.setText("获取验证码");
	}

	@Override
	public void onTick(long millisUntilFinished) {
		validate.captchaButton.setClickable(false);
		// Integer division drops the fraction, so 59900 ms left shows as 59.
		validate.captchaButton.setText(millisUntilFinished / 1000
				+ "秒后重试");

	}

}
