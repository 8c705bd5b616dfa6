/*
 * Opens MatchingDetail for one row, passing the current texts of its name, phone and organization
 * views plus its group as extras, then logs how long the launch call took.
 */
package com.belrebex.txl.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.belrebex.txl.icenter.MatchingDetail;

class DetailLaunchListener implements View.OnClickListener {
	final MatchingAdapter owner;
	private final TextView nameText;
	private final TextView phoneText;
	private final TextView orgNameText;
	private final String group;

	DetailLaunchListener(MatchingAdapter owner, TextView nameText, TextView phoneText, TextView orgNameText, String group) {
		this.owner = owner;
		this.nameText=nameText;
		this.phoneText=phoneText;
		this.orgNameText=orgNameText;
		this.group=group;
	}

	@Override
	public void onClick(View v) 
	{
		Long startTime = System.currentTimeMillis();
		Intent cardDetail = new Intent(owner.context, MatchingDetail.class);
		// getText returns a CharSequence, so these extras are stored as CharSequence, not String.
		cardDetail.putExtra("name", nameText.getText());
		cardDetail.putExtra("phone", phoneText.getText());
		cardDetail.putExtra("orgName", orgNameText.getText());
		cardDetail.putExtra("group", group);
		owner.context.startActivity(cardDetail);
		// startActivity returns before the new screen is shown, so the logged milliseconds cover
		// only the launch request.
		Log.i("tu", (System.currentTimeMillis() - startTime)+" = 1st");
	}

}
