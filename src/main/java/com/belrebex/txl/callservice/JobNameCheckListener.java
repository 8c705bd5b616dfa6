/*
 * Job-title checkbox listener: the flag on ChoseContent is updated first, then the same value is
 * persisted through saveBoolean.
 */
package com.belrebex.txl.callservice;

import android.widget.CompoundButton;

/**
 * 来电显示职位的勾选状态，存入 "save" 文件的 "jobName" 键。
 */
class JobNameCheckListener implements CompoundButton.OnCheckedChangeListener {
	final ChoseContent content;

	JobNameCheckListener(ChoseContent content) {
		this.content = content;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		content.jobNameChecked = isChecked;
		content.saveBoolean("jobName", isChecked);
	}
}
