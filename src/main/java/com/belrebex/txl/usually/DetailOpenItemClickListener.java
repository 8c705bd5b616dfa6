package com.belrebex.txl.usually;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Opens DailyPhoneDetail and passes the tapped position as the "arg2" extra.
 */
class DetailOpenItemClickListener implements AdapterView.OnItemClickListener {
	final Usually usually;

	DetailOpenItemClickListener(Usually paramUsually) {
		usually = paramUsually;
	}

	@Override
	public void onItemClick(AdapterView paramAdapterView, View paramView,
			int paramInt, long paramLong) {
		Intent intent = new Intent(usually, DailyPhoneDetail.class);
		intent.putExtra("arg2", paramInt);
		usually.startActivity(intent);
	}
}
