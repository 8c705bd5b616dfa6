/*
 * Handles the confirm button of the add-to-card dialog: it moves the phone number into both card
 * groups, swaps the row icon to the details image, reloads the adapter's rows without duplicates,
 * appends the number to the shared card string and refreshes the list.
 */
package com.belrebex.txl.adapter;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.belrebex.txl.R;
import com.belrebex.txl.contacts.ContactDatabase;
import com.belrebex.txl.icenter.BusinessCard;
import com.belrebex.txl.utils.ContactUtils;

class AddCardConfirmListener implements DialogInterface.OnClickListener {
	final MatchingAdapter owner;
	private final String phone;
	private final ImageView icon;

	AddCardConfirmListener(MatchingAdapter owner, String phone, ImageView icon) {
		this.owner = owner;
		this.phone = phone;
		this.icon = icon;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ContactDatabase.resetCardGroup(phone, "business_card");
		ContactDatabase.resetCardGroup(phone, "call_record");
		icon.setBackgroundResource(R.drawable.btn_cha_kan_xiangqin);
		
		Toast.makeText(owner.context, "添加成功", 1500).show();

		// Replaces the adapter's array, so getCount and getView use the reloaded rows once
		// notifyDataSetChanged runs below.
		owner.jsonArray = ContactDatabase.getCardsFromTable("call_record");
		owner.jsonArray = ContactUtils.distinctMembers(owner.jsonArray);
		Log.i("tu", "jsonArray = " + owner.jsonArray.toString());

		// cardData is a list where every number ends in a comma, e.g. empty then "a," then "a,b,".
		if (BusinessCard.cardData.equals(""))
			BusinessCard.cardData = phone + ",";
		else
			BusinessCard.cardData = BusinessCard.cardData + phone + ",";

		owner.notifyDataSetChanged();		

	}
}
