/*
 * Unlike the checkbox listeners, this flips needShow itself, so the field's current value decides
 * the new state.
 */
package com.belrebex.txl.callservice;

import android.view.View;
import android.widget.ImageView;

import com.belrebex.txl.R;

/**
 * 来电助手开关：切换 needShow，换开关图片并存入 "save" 文件。
 */
class ShowSwitchClickListener implements View.OnClickListener {
	final ChoseContent content;
	private final ImageView showbtn;

	ShowSwitchClickListener(ChoseContent content, ImageView showbtn) {
		this.content = content;
		this.showbtn = showbtn;
	}

	@Override
	public void onClick(View v) {
		content.needShow = !content.needShow;
		// The icon follows the new value before it is persisted, so screen and file agree.
		showbtn.setImageResource(content.needShow ? R.drawable.switch_on : R.drawable.switch_off);
		content.saveBoolean("needShow", content.needShow);
	}
}
