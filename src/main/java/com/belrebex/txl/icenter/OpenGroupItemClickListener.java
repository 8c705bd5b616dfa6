package com.belrebex.txl.icenter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import org.json.JSONException;

class OpenGroupItemClickListener implements AdapterView.OnItemClickListener {
	final BusinessCard card;

	OpenGroupItemClickListener(BusinessCard businesscard) {
		this.card = businesscard;
	}

	public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
		try {
			Intent intent = new Intent(this.card,
					BusinessCardGroupDetail.class);
			intent.putExtra("groupName",
					this.card.groupArray.getJSONObject(i).optString("name"));
			this.card.startActivity(intent);
			return;
		} catch (JSONException exception) {
			exception.printStackTrace();
		}
	}
}
