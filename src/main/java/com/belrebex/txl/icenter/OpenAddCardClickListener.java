/*
 * Starts BusinessCardButtom for a result; request code 100 lets the group-detail activity
 * recognise the reply in its onActivityResult.
 */
package com.belrebex.txl.icenter;

import android.content.Intent;
import android.view.View;

class OpenAddCardClickListener implements View.OnClickListener {

	final BusinessCardGroupDetail detail;

	OpenAddCardClickListener(BusinessCardGroupDetail detail) {
		this.detail = detail;
	}

	public void onClick(View v) {
		Intent intent = new Intent(this.detail, BusinessCardButtom.class);
		this.detail.startActivityForResult(intent, 100);
	}
}
