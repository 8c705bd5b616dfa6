package com.belrebex.txl.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.belrebex.txl.icenter.MatchingDetail;

/**
 * Opens MatchingDetail for a row. The extras are read from the row's TextViews when the click
 * happens, not when the row is built.
 */
class DetailLaunchListener implements View.OnClickListener {
	final MatchingAdapter owner;
	private final TextView name_text;
	private final TextView dept_name_text;
	private final TextView org_name_text;
	private final String group;

	DetailLaunchListener(MatchingAdapter aThis, TextView name_text, TextView dept_name_text, TextView org_name_text, String group) {
		owner = aThis;
		this.name_text=name_text;
		this.dept_name_text=dept_name_text;
		this.org_name_text=org_name_text;
		this.group=group;
	}

	@Override
	public void onClick(View arg0) 
	{
		// Only the time taken to call startActivity is measured and logged.
		Long startTime = System.currentTimeMillis();
		Intent cardDetail = new Intent(owner.context, MatchingDetail.class);
		cardDetail.putExtra("name", name_text.getText());
		// The "phone" extra comes from the dept_name view, which getView fills with the phone.
		cardDetail.putExtra("phone", dept_name_text.getText());
		cardDetail.putExtra("orgName", org_name_text.getText());
		cardDetail.putExtra("group", group);
		owner.context.startActivity(cardDetail);
		Log.i("tu", (System.currentTimeMillis() - startTime)+" = 1st");
	}

}
