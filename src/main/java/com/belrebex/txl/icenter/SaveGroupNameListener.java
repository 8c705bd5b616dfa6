package com.belrebex.txl.icenter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.belrebex.txl.Validate;
import com.belrebex.txl.utils.ContactsApi;
import com.belrebex.txl.utils.SharedPrefsUtil;

import org.json.JSONArray;

class SaveGroupNameListener implements DialogInterface.OnClickListener {
	final BusinessCard card;
	private final String groupKey;
	private final EditText editText;
	private final JSONArray items;
	private final int position;

	SaveGroupNameListener(BusinessCard businesscard, EditText edittext,
	                      String s, int i, JSONArray jsonarray) {
		this.card = businesscard;
		this.editText = edittext;
		this.groupKey = s;
		this.position = i;
		this.items = jsonarray;
	}

	public void onClick(DialogInterface dialog, int id) {
		this.card.newGroupName = this.editText.getText().toString();
		String s = SharedPrefsUtil.getString2(this.card,
				"saveGroupName", "saveGroupName", "");
		if (!this.card.isNonEmpty(this.card.newGroupName)
				|| s.contains(this.card.newGroupName)) {
			this.card.showToast("名片夹不能为空也不能重复");
			return;
		}
		((InputMethodManager) this.card.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(this.editText.getWindowToken(), 0);
		ContactsApi.createNameCard(
				this.card.newGroupName, this.groupKey,
				Validate.token, this.card.groupNameHandler, this.position,
				this.items);
		this.card.showLoading();
	}
}
