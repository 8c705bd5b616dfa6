/*
 * Opens BusinessCardDetail for a tapped card in a group's list, passing its name, phone and
 * organisation name as intent extras.
 */
package com.belrebex.txl.icenter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belrebex.txl.contacts.ContactDatabase;

import org.json.JSONException;
import org.json.JSONObject;

class CardItemClickListener implements AdapterView.OnItemClickListener {
	final BusinessCardGroupDetail detail;

	CardItemClickListener(
			BusinessCardGroupDetail detail) {
		this.detail = detail;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// The group's cards are queried again on each tap, so position matches only while the
			// adapter was built from the same getCardsInGroup(groupName) result, as
			// GroupDetailHandler builds it.
			JSONObject card = ContactDatabase.getCardsInGroup(
					this.detail.groupName).getJSONObject(position);
			Intent intent = new Intent(this.detail,
					BusinessCardDetail.class);
			// optString gives "" for a missing key, so the detail screen always receives all three
			// extras.
			intent.putExtra("name", card.optString("name"));
			intent.putExtra("phone", card.optString("phone"));
			intent.putExtra("orgName", card.optString("orgName"));
			this.detail.startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
