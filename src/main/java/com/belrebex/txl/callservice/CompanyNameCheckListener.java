/*
 * Keeps the company-name checkbox and ChoseContent in step: each change sets the in-memory flag
 * first, then persists that same value through saveBoolean.
 */
package com.belrebex.txl.callservice;

import android.widget.CompoundButton;

/**
 * 来电显示公司名称的勾选状态，存入 "save" 文件的 "companyName" 键。
 */
class CompanyNameCheckListener implements CompoundButton.OnCheckedChangeListener {
	final ChoseContent content;

	CompanyNameCheckListener(ChoseContent content) {
		this.content = content;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		content.companyNameChecked = isChecked;
		content.saveBoolean("companyName", isChecked);
	}
}
