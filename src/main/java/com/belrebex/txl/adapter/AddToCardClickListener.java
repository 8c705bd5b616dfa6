/*
 * Handles a tap on a row's add button by passing the row's phone (empty when absent, via
 * optString) and its icon to the adapter's confirmation dialog.
 */
package com.belrebex.txl.adapter;

import android.view.View;
import android.widget.ImageView;

import org.json.JSONObject;

class AddToCardClickListener implements View.OnClickListener {
	final MatchingAdapter owner;
	private final JSONObject item;
	private final ImageView icon;

	AddToCardClickListener(MatchingAdapter owner, JSONObject item, ImageView icon) {
		this.owner = owner;
		this.item=item;
		this.icon=icon;
	}

	@Override
	public void onClick(View v) {
		owner.showAddDialog(item.optString("phone"), icon );
		owner.notifyDataSetChanged();		
	}
}
