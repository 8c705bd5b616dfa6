package com.belrebex.txl.usually;

import android.content.DialogInterface;

import com.belrebex.txl.contact.KeyValue;
import com.belrebex.txl.feedback.PhoneActions;

/**
 * Dials the value of the categoryList entry captured when the item was tapped.
 */
class ConfirmCallClickListener implements
		android.content.DialogInterface.OnClickListener {
	final PhoneCallItemClickListener listener;
	private final int position;

	ConfirmCallClickListener(
			PhoneCallItemClickListener paramPhoneCallItemClickListener,
			int paramInt) {
		listener = paramPhoneCallItemClickListener;
		position = paramInt;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		// Uses the captured position, not the dialog button index in paramInt.
		PhoneActions.dialNumber(listener.detail,
				((KeyValue) DailyPhoneDetail.categoryList.get(position))
						.getValue());
	}
}
