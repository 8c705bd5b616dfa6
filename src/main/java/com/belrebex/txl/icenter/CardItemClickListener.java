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
			BusinessCardGroupDetail businesscardgroupdetail) {
		this.detail = businesscardgroupdetail;
	}

	public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
		try {
			JSONObject jsonobject = ContactDatabase.getCardsInGroup(
					this.detail.groupName).getJSONObject(i);
			Intent intent = new Intent(this.detail,
					BusinessCardDetail.class);
			intent.putExtra("name", jsonobject.optString("name"));
			intent.putExtra("phone", jsonobject.optString("phone"));
			intent.putExtra("orgName", jsonobject.optString("orgName"));
			this.detail.startActivity(intent);
		} catch (JSONException exception) {
			exception.printStackTrace();
		}
	}
}
