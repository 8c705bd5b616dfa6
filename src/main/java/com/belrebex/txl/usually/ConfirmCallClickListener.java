/*
 * Positive-button handler of the call confirmation dialog. It dials the value of the KeyValue
 * stored at the position captured when the dialog was built, read from the static
 * DailyPhoneDetail.categoryList, and uses the detail activity held by the
 * PhoneCallItemClickListener that built it.
 */
package com.belrebex.txl.usually;

import android.content.DialogInterface;

import com.belrebex.txl.contact.KeyValue;
import com.belrebex.txl.feedback.PhoneActions;

class ConfirmCallClickListener implements
		android.content.DialogInterface.OnClickListener {
	final PhoneCallItemClickListener listener;
	private final int position;

	ConfirmCallClickListener(
			PhoneCallItemClickListener listener,
			int position) {
		this.listener = listener;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Uses the captured position, not the index of the dialog button pressed.
		PhoneActions.dialNumber(listener.detail,
				((KeyValue) DailyPhoneDetail.categoryList.get(position))
						.getValue());
	}
}
