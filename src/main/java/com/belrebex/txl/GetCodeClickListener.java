/*
 * Requests a verification code only when the network is up and the typed number passes
 * isValidMobile. When the check fails, only a missing network gets a toast.
 */
package com.belrebex.txl;

import android.view.View;
import android.widget.Toast;

import com.analytics.agent.Analytics;

class GetCodeClickListener implements View.OnClickListener {
	final Validate validate;

	GetCodeClickListener(Validate validate) {
		this.validate = validate;
	}

	@Override
	public void onClick(View v) {
		if (validate.isNetworkAvailable(validate)
				&& Validate.isValidMobile(validate.phoneEditText.getText()
						.toString())) {
			validate.sendVerifyCode();
		}
		else
		{

			if (!validate.isNetworkAvailable(validate)) {
				Toast.makeText(validate, "请先连接网络", 1000).show();
			}
		}
		// Recorded on every click, whether or not a code was requested.
		Analytics.onEvent(validate, "getCode", "获取验证码");
	}
}
