/*
 * Opens BusinessCardGroupDetail for the tapped group, passing the group's name as the "groupName"
 * extra.
 */
package com.belrebex.txl.icenter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import org.json.JSONException;

class OpenGroupItemClickListener implements AdapterView.OnItemClickListener {
	final BusinessCard card;

	OpenGroupItemClickListener(BusinessCard card) {
		this.card = card;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			Intent intent = new Intent(this.card,
					BusinessCardGroupDetail.class);
			// position indexes groupArray, so the list must show the groups in that array's order;
			// a bad index throws JSONException, which is only logged.
			intent.putExtra("groupName",
					this.card.groupArray.getJSONObject(position).optString("name"));
			this.card.startActivity(intent);
			return;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
