/*
 * Asks for confirmation before calling a tapped entry on DailyPhoneDetail. The dialog message
 * quotes the KeyValue key at that position in the static categoryList. The positive button hands
 * the same position to ConfirmCallClickListener, which dials the value, and the negative button
 * uses CancelClickListener.
 */
package com.belrebex.txl.usually;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.belrebex.txl.contact.KeyValue;

class PhoneCallItemClickListener implements AdapterView.OnItemClickListener {
	final DailyPhoneDetail detail;

	PhoneCallItemClickListener(DailyPhoneDetail detail) {
		this.detail = detail;
	}

	@Override
	public void onItemClick(AdapterView parent, View view,
			int position, long id) {
		AlertDialog dialog = new AlertDialog.Builder(detail)
				.setMessage(
						"是否呼叫“"
								+ ((KeyValue) DailyPhoneDetail.categoryList
										.get(position)).getKey() + "”?")
				.setPositiveButton("是",
						new ConfirmCallClickListener(this, position))
				.setNegativeButton("取消", new CancelClickListener(this))
				.create();
		dialog.show();
	}
}
