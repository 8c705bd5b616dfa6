/*
 * Sends an SMS to every contact ticked in SelectAllAdapter. It collects each checked row's
 * workcell number and decrypts the longer ones. It joins them with a separator chosen by the phone
 * model and opens the messaging app with an smsto: URI. The joined list, plus a trailing comma, is
 * stored under key sms in the SMSNub file even when nothing was selected.
 */
package com.belrebex.txl.usually;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;

import com.belrebex.jni.utils.NumberConfusedUtil;
import com.belrebex.txl.utils.SelectAllAdapter;
import com.belrebex.txl.utils.SharedPrefsUtil;

import org.json.JSONException;

class SendSmsClickListener implements View.OnClickListener {
    final Usually usually;

    SendSmsClickListener(Usually usually) {
        this.usually = usually;
    }

    @Override
    public void onClick(View v) {
        boolean ifHtc;
        TelephonyManager tm = (TelephonyManager) this.usually.getSystemService(Context.TELEPHONY_SERVICE);
        String model = Build.MODEL;
        Usually.logger.logInfo("modle = " + model);
        boolean isHtc = model.contains("HTC");
        // ifHtc is true for models containing HTC or vivo; for any other model it is true only
        // when the model contains bbk.
        if (!isHtc && !model.contains("vivo")) {
            ifHtc = model.contains("bbk");
        } else {
            ifHtc = isHtc | true;
        }
        String qunfaphone = "";
        int i = 0;
        // Index i in checkedMap pairs with data entry i - 1, so the loop runs up to data.length()
        // inclusive.
        for (int length = SelectAllAdapter.data.length() + 1; i < length; length = length) {
            if (((Boolean) SelectAllAdapter.checkedMap.get(i)).booleanValue()) {
                try {
                    // The index is added to usuallyList before the number is read, so it is
                    // recorded even if that read throws.
                    this.usually.usuallyList.add(Integer.valueOf(i));
                    String onePhone = SelectAllAdapter.data.getJSONObject(i - 1).getString("workcell");
                    // Numbers of six characters or fewer are used as stored; longer ones go
                    // through decryptIfValid.
                    if (onePhone.length() > 6) {
                        onePhone = NumberConfusedUtil.decryptIfValid(onePhone);
                    }
                    if (Usually.isValidValue(ifHtc, onePhone)) {
                        qunfaphone = qunfaphone + onePhone + ";";
                    } else if (Usually.isValidValue(!ifHtc, onePhone)) {
                        qunfaphone = qunfaphone + onePhone + ",";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            i++;
        }
        Usually.logger.logInfo("qunfaphone = " + qunfaphone);
        if (qunfaphone.length() != 0) {
            // Drops the trailing separator, so "111;222;" becomes "111;222".
            qunfaphone = qunfaphone.substring(0, qunfaphone.length() - 1);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("smsto:" + qunfaphone));
            this.usually.startActivity(intent);
        } else {
            this.usually.toast.setText("请选择需要的号码或所选用户号码无效");
            this.usually.toast.show();
        }
        SharedPrefsUtil.putString(this.usually, SharedPrefsUtil.smsNubKey, "sms", qunfaphone + ",");
    }
}
