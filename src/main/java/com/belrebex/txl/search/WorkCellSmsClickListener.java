/*
 * Sends one SMS to the checked rows of SelectAllAdapter, using each row's decoded workcell number.
 * It then hides the receiver layout whether or not anything was sent.
 */
package com.belrebex.txl.search;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.belrebex.jni.utils.NumberConfusedUtil;
import com.belrebex.txl.utils.SelectAllAdapter;

import org.json.JSONException;
import org.json.JSONObject;

class WorkCellSmsClickListener implements View.OnClickListener {
	WorkCellSmsClickListener(SearchActivity searchActivity) {
		this.activity = searchActivity;
	}

	final SearchActivity activity;

	@Override
	public void onClick(View v) {
		// The visibility check only decides which debug message is logged.
		if (activity.usualSmsButton.getVisibility() == View.VISIBLE) {
			SearchActivity.log.logDebug("搜索界面的完成按钮可见");
		} else {
			SearchActivity.log.logDebug("搜索界面的完成按钮看不见");
		}
		String numberList = "";
		String realNumber = "";
		int length = SelectAllAdapter.data.length();
		for (int i = 0; i < length; i++) {
			// checkedMap needs a Boolean for every index below data.length(); a missing entry
			// unboxes null and throws.
			if ((Boolean) SelectAllAdapter.checkedMap.get(i)) {
				try {
					JSONObject json = SelectAllAdapter.data.getJSONObject(i);
					String workcell = NumberConfusedUtil.decryptIfValid(json.getString("workcell"));
					numberList = numberList + workcell + ",";
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// The trailing comma is trimmed: numbers a and b give "a,b," and then "a,b". With nothing
		// selected, the toast shows instead.
		if (!(numberList.length() == 0)) {
			realNumber = numberList.substring(0, numberList.length() - 1);
			Log.i("q", "要群发的号码=" + realNumber);
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SENDTO);
			intent.setData(Uri.parse("smsto:" + realNumber));
			activity.startActivity(intent);
		} else {
			activity.toast.setText("请选择需要的号码或所选用户号码无效");
			activity.toast.show();
		}
		activity.receiverLayout.setVisibility(View.GONE);
	}
}
