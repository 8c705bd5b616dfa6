/*
 * Sends one SMS to every checked row of the search screen's list, reading static tables that the
 * list adapters keep. The two branches of onClick differ only in whose tables they read:
 * SearchResultAdapter's contacts and checkedStates, or HighlightedResultAdapter's results and
 * checkedItems. Both decode searchPhoneNum, join the numbers with commas and start the SMS app
 * with an smsto URI.
 */
package com.belrebex.txl.search;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.belrebex.jni.utils.NumberConfusedUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a comma-separated "smsto:" recipient list from the checked rows and hands it to the SMS
 * app; which adapter's state is read depends on the adapter the list shows.
 */
class GroupSmsClickListener implements View.OnClickListener {
	GroupSmsClickListener(SearchActivity searchActivity) {
		this.activity = searchActivity;
	}

	final SearchActivity activity;

	@Override
	public void onClick(View v) {
		// The branch follows whichever adapter the list currently shows, so the checked flags it
		// reads match the data on screen.
		if (activity.usualListView.getAdapter() instanceof SearchResultAdapter) {
			String numberList = "";
			String realNumber = "";
			int length = SearchResultAdapter.contacts.length();
			for (int i = 0; i < length + 1; i++) {
				if ((Boolean) SearchResultAdapter.checkedStates.get(i)) {
					try {
						numberList = numberList + NumberConfusedUtil.decryptIfValid(SearchResultAdapter.contacts.getJSONObject(i - 1).getString("searchPhoneNum")) + ",";
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			// The trailing comma is dropped: decoded numbers a and b build "a,b," and the
			// substring leaves "a,b".
			if (!(numberList.length() == 0)) {
				realNumber = numberList.substring(0, numberList.length() - 1);
				Log.i("q", "要群发的号码=" + realNumber);
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SENDTO);
				intent.setData(Uri.parse("smsto:" + realNumber));
				activity.startActivity(intent);
			} else {
				// The activity's single toast is reused, so its text is set again before each
				// show.
				activity.toast.setText("请选择需要的号码或所选用户号码无效");
				activity.toast.show();
			}
		} else {
			SearchActivity.log.logDebug("搜索界面的完成按钮看不见1");
			String numberList = "";
			String realNumber = "";
			int length = HighlightedResultAdapter.results.length();
			for (int i = 0; i < length; i++) {
				// checkedItems needs a Boolean for every index below results.length(); a missing
				// entry unboxes null and throws NullPointerException.
				if ((Boolean) HighlightedResultAdapter.checkedItems.get(i)) {
					try {
						JSONObject json = HighlightedResultAdapter.results.getJSONObject(i);
						String cell = json.getString("searchPhoneNum");
						// cell is stored in encoded form; NumberConfusedUtil.decryptIfValid turns it back into
						// a dialable number.
						String originalCell = NumberConfusedUtil.decryptIfValid(cell);
						numberList = numberList + originalCell + ",";
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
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
		}

	}
}
