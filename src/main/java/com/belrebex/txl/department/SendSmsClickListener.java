/*
 * Builds an SMS recipient list from the rows checked in SelectAllAdapter and opens the messaging
 * app with an ACTION_SENDTO smsto: intent. Numbers longer than six characters first pass through
 * the decryption helper, and each valid number is joined with ';' on HTC devices and ','
 * elsewhere. When no number qualifies a toast asks the user to choose, and if enabled a stored
 * signature is added as the message body.
 */
package com.belrebex.txl.department;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;

import com.belrebex.jni.utils.NumberConfusedUtil;
import com.belrebex.txl.prefs.PrefsHolder;
import com.belrebex.txl.usually.Usually;
import com.belrebex.txl.utils.SelectAllAdapter;

import org.json.JSONException;

/**
 * 发送群发短信的点击的监听
 */
class SendSmsClickListener implements View.OnClickListener {
	final Dept dept;

	SendSmsClickListener(Dept dept) {
		this.dept = dept;
	}

	@Override
	public void onClick(View v) {
		TelephonyManager telephonyManager = (TelephonyManager) dept
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The device model picks the separator; a model name containing HTC gets ';'.
		boolean isHTC = Build.MODEL.indexOf("HTC") > -1;
		// 群发按钮被点击了
		int size = SelectAllAdapter.data.length() + 1;
		String smsAdress = "";
		for (int i = 0; i < size; i++) {
			if ((Boolean) SelectAllAdapter.checkedMap.get(i)) {
				try {
					String number = SelectAllAdapter.data.getJSONObject(i - 1)
							.getString("workcell");
					if (number.length() > 6) {
						number = NumberConfusedUtil.decryptIfValid(number);
					}
					// isValidValue gets the HTC flag and then its negation, and the else-if lets
					// at most one branch append a number.
					if (Usually.isValidValue(isHTC, number)) {
						// 如果为htc的手机，号码为“;”连接
						smsAdress += number + ";";
					} else if (Usually.isValidValue(!isHTC, number)) {
						// 而其他手机为“，”
						smsAdress += number + ",";
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		if (smsAdress.length() != 0) {
			// Drops the trailing separator, e.g. 123;456; becomes 123;456.
			smsAdress = smsAdress.substring(0, smsAdress.length() - 1);
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SENDTO);
			sendIntent.setData(Uri.parse("smsto:" + smsAdress));
			if (PrefsHolder.getInstance().isSmsContentEnabled(dept)) {
				sendIntent.putExtra("sms_body", PrefsHolder.getInstance()
						.getSignature());
			}
			dept.startActivity(sendIntent);
		} else {
			dept.toast.setText("请选择需要的号码或所选用号码户无效");
			dept.toast.show();
		}
	}
}
