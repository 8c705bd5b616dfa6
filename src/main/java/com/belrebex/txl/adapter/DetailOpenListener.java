package com.belrebex.txl.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belrebex.txl.icenter.MatchingDetail;

/**
 * Same intent as DetailLaunchListener, bound to the row body rather than the button.
 */
class DetailOpenListener implements View.OnClickListener {
	final MatchingAdapter owner;
	private final TextView name_text;
	private final TextView dept_name_text;
	private final TextView org_name_text;
	private final String group;

	DetailOpenListener(MatchingAdapter aThis, TextView name_text, TextView dept_name_text, TextView org_name_text, String group) {
		owner = aThis;
		this.name_text=name_text;
		this.dept_name_text=dept_name_text;
		this.org_name_text=org_name_text;
		this.group=group;
	}

	@Override
	public void onClick(View arg0) {
		Intent cardDetail = new Intent(owner.context, MatchingDetail.class);
		cardDetail.putExtra("name", name_text.getText());
		// The dept_name view holds the phone, so this extra carries it.
		cardDetail.putExtra("phone", dept_name_text.getText());
		cardDetail.putExtra("orgName", org_name_text.getText());
		cardDetail.putExtra("group", group);
		owner.context.startActivity(cardDetail);
		
	}

}
