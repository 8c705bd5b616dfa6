/*
 * Routes replies to PersonalInfo's asynchronous posts: msg.arg1 selects the request code and
 * msg.arg2 the status, where 200 is the only success value tested. Code 900 answers the
 * add-to-group post sent by GroupItemClickListener. On status 200, code 2017 appends the user id
 * to the comma-terminated "usuallyid" list in the "addressbook" preferences and code 2018 removes
 * it. Every branch hides the progress and shows a toast, and both success list updates end by
 * refreshing the usual button.
 */
package com.belrebex.txl.usually;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.belrebex.txl.utils.SharedPrefsUtil;
import com.belrebex.txl.utils.StringUtils;

class PersonalInfoHandler extends Handler {
	final PersonalInfo personalInfo;

	PersonalInfoHandler(PersonalInfo personalInfo) {
		this.personalInfo = personalInfo;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.arg1) {
		case 900:
			switch (msg.arg2) {
			case 200:
				personalInfo.hideProgress();
				// Uses the groupIndex that GroupItemClickListener set before posting, together
				// with PersonalInfo's group names, popup id and popup window.
				personalInfo.saveGroupMember(personalInfo,
						personalInfo.groupNames, personalInfo.groupIndex,
						personalInfo.popupId, personalInfo.popupWindow);
				personalInfo.showToast("添加成功");
				break;
			// The progress is hidden on failure here, as in cases 2017 and 2018.
			case 500:
				personalInfo.hideProgress();
				personalInfo.showToast("添加失败，请稍后再试");
				break;
			default:
				personalInfo.hideProgress();
				personalInfo.showToast("添加失败，请稍后再试");
				break;
			}

			break;
		case 2017:
			switch (msg.arg2) {
			case 200:
				personalInfo.hideProgress();
				// Appends the id plus a comma, so "12," with userId 34 becomes "12,34,"; the id is
				// appended even when it is already in the list.
				String usuallyIds = SharedPrefsUtil.getString(personalInfo,
						"addressbook", "usuallyid", "");
				SharedPrefsUtil.putString(
						personalInfo,
						"addressbook",
						"usuallyid",
						new StringBuilder(String.valueOf(usuallyIds)).append(
								personalInfo.userId).append(",").toString());
				Log.i("q",
						new StringBuilder("设置常用usuallyid=").append(
								personalInfo.userId).toString());
				// Called after the preference write, so the button is refreshed from the updated
				// list.
				personalInfo.refreshUsualButton();
				personalInfo.showToast("添加成功");
				break;
			default:
				personalInfo.hideProgress();
				personalInfo.showToast("添加失败");
				break;
			}

			break;
		case 2018:
			switch (msg.arg2) {
			case 200:
				personalInfo.hideProgress();
				Log.i("q", "取消常用");
				personalInfo.getSharedPreferences("addressbook",
						Context.MODE_PRIVATE);
				String usuallyIds = SharedPrefsUtil.getString(personalInfo,
						"addressbook", "usuallyid", "");
				// Removes every whole "id," entry of the list, so id 2 leaves "12," untouched.
				SharedPrefsUtil.putString(
						personalInfo,
						"addressbook",
						"usuallyid",
						StringUtils.removeFromIdList(usuallyIds,
								String.valueOf(personalInfo.userId)));
				personalInfo.refreshUsualButton();
				personalInfo.showToast("取消成功");
				break;
			default:
				personalInfo.hideProgress();
				personalInfo.showToast("取消失败");
				break;
			}

			break;
		}

	}
}
