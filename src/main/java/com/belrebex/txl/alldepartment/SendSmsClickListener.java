/*
 * Builds a group text message from the checked members of the select-all list and opens the system
 * SMS composer with them. It walks SelectAllAdapter.checkedMap and reads each checked member's
 * "workcell". Numbers are joined with a separator chosen per device model, and the joined list is
 * stored in shared preferences afterwards.
 */
package com.belrebex.txl.alldepartment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

import com.belrebex.jni.utils.NumberConfusedUtil;
import com.belrebex.txl.prefs.PrefsHolder;
import com.belrebex.txl.usually.Usually;
import com.belrebex.txl.utils.SelectAllAdapter;
import com.belrebex.txl.utils.SharedPrefsUtil;

import org.json.JSONException;

class SendSmsClickListener implements OnClickListener {
	final AllDept	dept;

	SendSmsClickListener(AllDept dept) {
		this.dept = dept;
	}

	public void onClick(View v) {
		TelephonyManager tm = (TelephonyManager) dept.getSystemService(Context.TELEPHONY_SERVICE);
		String model = Build.MODEL;
		boolean isSpecial = false;
		// Model names containing these strings flip the flag passed to Usually.isValidValue, which
		// decides whether ";" or "," follows a number.
		if (model.contains("HTC") || model.contains("vivo") || model.contains("bbk")) {
			isSpecial = true;
		}

		// checkedMap is indexed by list position with one extra row ahead of the data, so entry b
		// maps to data element b - 1.
		int a = SelectAllAdapter.data.length() + 1;
		Log.i("q", "a=" + a);
		int b;
		String sms = "";
		for (b = 0; b < a; b++) {
			if (((Boolean) SelectAllAdapter.checkedMap.get(b)).booleanValue()) {
				try {
					String smsNub = SelectAllAdapter.data.getJSONObject(b - 1).getString(
							"workcell");
					// Values longer than six characters go through
					// NumberConfusedUtil.decryptIfValid before validation. A number rejected with
					// both flag values is skipped.
					if (smsNub.length() > 6) {
						smsNub = NumberConfusedUtil.decryptIfValid(smsNub);
					}

					if (Usually.isValidValue(isSpecial, smsNub)) {
						sms += smsNub + ";";
					} else if (Usually.isValidValue(!isSpecial, smsNub)) {
						sms += smsNub + ",";
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		if (sms.length() != 0) {
			// Drops the trailing separator. Example: numbers A and B joined with ";" give "A;B;",
			// which becomes "A;B".
			sms = sms.substring(0, sms.length() - 1);
			Log.i("q", "要群发的号码=" + sms);
			// 跳转
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SENDTO);
			intent.setData(Uri.parse("smsto:" + sms));
			if (PrefsHolder.getInstance().isSmsContentEnabled(this.dept)) {
				intent.putExtra("sms_body", PrefsHolder.getInstance().getSignature());
			}
			this.dept.startActivity(intent);
		} else {
			dept.toast.setText("请选择需要的号码或所选用户号码无效");
			dept.toast.show();
		}
		// 短信集合
		StringBuilder smsList = new StringBuilder();
		// Stored with a comma appended in every case, so an empty selection is saved as ",".
		SharedPrefsUtil.putString(dept, SharedPrefsUtil.smsNubKey, "sms", smsList
				.append(sms + ",").toString());
	}
}
