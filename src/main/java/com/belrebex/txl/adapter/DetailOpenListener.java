/*
 * Opens MatchingDetail when a row's name area is tapped. It passes the name, phone and
 * organization texts read at click time, plus the group string captured at bind time, and it does
 * not time the launch.
 */
package com.belrebex.txl.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belrebex.txl.icenter.MatchingDetail;

class DetailOpenListener implements View.OnClickListener {
	final MatchingAdapter owner;
	private final TextView nameText;
	private final TextView phoneText;
	private final TextView orgNameText;
	private final String group;

	DetailOpenListener(MatchingAdapter owner, TextView nameText, TextView phoneText, TextView orgNameText, String group) {
		this.owner = owner;
		this.nameText=nameText;
		this.phoneText=phoneText;
		this.orgNameText=orgNameText;
		this.group=group;
	}

	@Override
	public void onClick(View v) {
		Intent cardDetail = new Intent(owner.context, MatchingDetail.class);
		cardDetail.putExtra("name", nameText.getText());
		cardDetail.putExtra("phone", phoneText.getText());
		cardDetail.putExtra("orgName", orgNameText.getText());
		cardDetail.putExtra("group", group);
		// Starts through the context passed to MatchingAdapter's constructor.
		owner.context.startActivity(cardDetail);
		
	}

}
