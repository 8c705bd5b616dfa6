package com.belrebex.txl.icenter;

import android.view.View;

import com.belrebex.txl.contacts.ContactDatabase;

/**
 * The "+" button: puts the number into the default card group, as the matching list's add does,
 * and queues it for BusinessCard's upload.
 */
class DetailAddClickListener implements View.OnClickListener {
	final MatchingDetail detail;

	DetailAddClickListener(MatchingDetail detail) {
		this.detail = detail;
	}

	public void onClick(View v) {
		ContactDatabase.resetCardGroup(this.detail.phone, "business_card");
		ContactDatabase.resetCardGroup(this.detail.phone, "call_record");
		// cardData is a comma-joined list that always ends in a comma, e.g. "a,b,".
		if (BusinessCard.cardData.equals(""))
			BusinessCard.cardData = this.detail.phone + ",";
		else
			BusinessCard.cardData = BusinessCard.cardData + this.detail.phone + ",";
		// The button shows the default group at once, before any upload.
		this.detail.updateAddButton("默认", this.detail.addButton);
		this.detail.showToast("添加成功");
	}
}
