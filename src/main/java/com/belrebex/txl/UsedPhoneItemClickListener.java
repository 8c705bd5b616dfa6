/*
 * List item listener that opens DailyPhoneDetail from its UsedPhoneNum screen and passes along
 * which row was tapped.
 */
package com.belrebex.txl;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belrebex.txl.usually.DailyPhoneDetail;

class UsedPhoneItemClickListener implements AdapterView.OnItemClickListener {
	final UsedPhoneNum owner;
	
	UsedPhoneItemClickListener(UsedPhoneNum owner) {
		this.owner = owner;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent,
			View view, int position, long id) {
		Intent intent = new Intent(this.owner, DailyPhoneDetail.class);
		// Only the adapter position is sent, under the key "arg2"; the row id is dropped, so the
		// detail screen receives no other identifier.
		intent.putExtra("arg2", position);
		this.owner.startActivity(intent);
		return;
	}
}
