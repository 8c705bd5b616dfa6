/*
 * Opens DailyPhoneDetail for a tapped list row, passing only the row position as the integer extra
 * "arg2"; no contact id or other row data goes with it.
 */
package com.belrebex.txl.usually;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class DetailOpenItemClickListener implements AdapterView.OnItemClickListener {
	final Usually usually;

	DetailOpenItemClickListener(Usually usually) {
		this.usually = usually;
	}

	@Override
	public void onItemClick(AdapterView parent, View view,
			int position, long id) {
		Intent intent = new Intent(usually, DailyPhoneDetail.class);
		intent.putExtra("arg2", position);
		usually.startActivity(intent);
	}
}
