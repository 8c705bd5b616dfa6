/*
 * Decides whether the add-to-group popup may open: it reads the stored "groupName" value and, when
 * there is no group, shows a toast instead of the popup.
 */
package com.belrebex.txl.usually;

import android.view.View;

import com.belrebex.txl.R;
import com.belrebex.txl.utils.SharedPrefsUtil;

class GroupAddClickListener implements View.OnClickListener {
	final PersonalInfo personalInfo;

	GroupAddClickListener(PersonalInfo personalInfo) {
		this.personalInfo = personalInfo;
	}

	@Override
	public void onClick(View v) {
		String groupName = SharedPrefsUtil.getString(personalInfo, "groupName", "groupName", "");
		// The value counts as empty when it is missing (default ""), has length zero, or is
		// exactly "[]".
		if (groupName.length() <= 0 | groupName.equals("")
				| groupName.equals("[]")) {
			personalInfo.showToast("请先在群组界面创建群组");
		} else {
			// The popup is anchored to the personal layout and gets the numeric user id; a userId
			// that is not numeric makes parseInt throw NumberFormatException.
			personalInfo.showPopupAt(personalInfo, R.id.personal,
					Integer.parseInt(personalInfo.userId),
					personalInfo.updateHandler);
		}
	}
}
