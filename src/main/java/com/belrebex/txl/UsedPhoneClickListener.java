package com.belrebex.txl;

import android.view.View;

class UsedPhoneClickListener implements View.OnClickListener {
  final UsedPhoneNum owner;
	
	UsedPhoneClickListener(UsedPhoneNum paramUsedPhoneNum) {
		this.owner = paramUsedPhoneNum;
	}
	
	@Override
	public void onClick(View paramView) {
		// The owner is passed in as its own argument.
		this.owner.finishActivity(this.owner);
	}
}
