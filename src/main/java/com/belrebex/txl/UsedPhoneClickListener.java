/*
 * Click listener that closes its UsedPhoneNum screen by passing that screen to its own
 * finishActivity.
 */
package com.belrebex.txl;

import android.view.View;

class UsedPhoneClickListener implements View.OnClickListener {
  final UsedPhoneNum owner;
	
	UsedPhoneClickListener(UsedPhoneNum owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		this.owner.finishActivity(this.owner);
	}
}
