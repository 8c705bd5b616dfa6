package com.belrebex.txl.icenter;

import android.content.Intent;
import android.view.View;

class OpenAddCardClickListener implements View.OnClickListener {

	final BusinessCardGroupDetail detail;

	OpenAddCardClickListener(BusinessCardGroupDetail paramBusinessCardGroupDetail) {
		this.detail = paramBusinessCardGroupDetail;
	}

	public void onClick(View paramView) {
		Intent localIntent = new Intent(this.detail, BusinessCardButtom.class);
		this.detail.startActivityForResult(localIntent, 100);
	}
}
