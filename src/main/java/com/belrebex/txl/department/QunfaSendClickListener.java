/*
 * Turns the rows checked in SelectAllAdapter into one recipient string and opens a messaging app
 * addressed to it. Slot 0 of checkedMap is a row of its own, so data entries sit one slot later.
 * The joined string plus a trailing comma is saved in shared preferences under smsNubKey/sms
 * whether or not anything is sent.
 */
package com.belrebex.txl.department;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;

import com.belrebex.jni.utils.NumberConfusedUtil;
import com.belrebex.txl.usually.Usually;
import com.belrebex.txl.utils.SelectAllAdapter;
import com.belrebex.txl.utils.SharedPrefsUtil;

import org.json.JSONException;

class QunfaSendClickListener implements View.OnClickListener {

	QunfaInSearchDept activity;
	
	QunfaSendClickListener(QunfaInSearchDept activity)
	{
		this.activity=activity;
	}
	
	@Override
	public void onClick(View v) {
		// 获取系统的电话管理器
		TelephonyManager telManager = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		// HTC是需要特殊处理的
		boolean isHtc = false;
		String model = Build.MODEL;
		if (model.contains("HTC") || model.contains("vivo")
				|| model.contains("bbk"))
			isHtc = true;

		// checkedMap has one slot more than data: slot i maps to data entry i-1. If slot 0 is
		// checked, getJSONObject(-1) throws JSONException, which is caught, so that slot adds no
		// number.
		int count = SelectAllAdapter.data.length() + 1;
		String numbers = "";
		String number = "";
		for (int i = 0; i < count; i++) {
			if ((Boolean) SelectAllAdapter.checkedMap.get(i)) {
				try {
					number = SelectAllAdapter.data.getJSONObject(i - 1).getString("workcell");
					// Numbers longer than 6 characters are passed through NumberConfusedUtil.decryptIfValid
					// before use.
					if (number.length() > 6) {
						number = NumberConfusedUtil.decryptIfValid(number);
					}
					// A number passing the first check is followed by ";", one passing only the
					// second by ","; the model flag goes in with opposite senses, and a number
					// failing both is left out.
					if (Usually.isValidValue(isHtc, number))
						numbers = numbers + number + ";";
					else if (Usually.isValidValue(!isHtc, number))
						numbers = numbers + number + ",";
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// Drops the last separator, so "x;y;" becomes "x;y".
		if (numbers.length() != 0)
			numbers = numbers.substring(0, numbers.length() - 1);
		else {
			activity.showToast("请选择需要的号码或所选用户号码无效");
			// With nothing selected the saved value is just ",".
			SharedPrefsUtil.putString(activity,SharedPrefsUtil.smsNubKey,"sms",numbers+ ",");//记录下
			return;
		}
		Intent i = new Intent();
		i.setAction(Intent.ACTION_SENDTO);
		// ACTION_SENDTO with an smsto: URI opens a messaging app with these recipients filled in.
		i.setData(Uri.parse("smsto:" + numbers));
		activity.startActivity(i);
		SharedPrefsUtil.putString(activity,SharedPrefsUtil.smsNubKey,"sms",numbers+ ",");//记录下
	}
}
