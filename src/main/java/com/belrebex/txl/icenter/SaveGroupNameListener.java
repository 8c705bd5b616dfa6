/*
 * Checks the name typed into the group-name dialog. If it is accepted, a create request goes to
 * the server and a loading indicator is shown. The reply is delivered to the BusinessCard's
 * groupNameHandler, together with the requestFlag and the cards array given to the constructor.
 */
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
	private final String groupId;
	private final EditText editText;
	private final JSONArray cards;
	private final int requestFlag;

	SaveGroupNameListener(BusinessCard card, EditText editText,
	                      String groupId, int requestFlag, JSONArray cards) {
		this.card = card;
		this.editText = editText;
		this.groupId = groupId;
		this.requestFlag = requestFlag;
		this.cards = cards;
	}

	public void onClick(DialogInterface dialog, int id) {
		this.card.newGroupName = this.editText.getText().toString();
		String savedGroups = SharedPrefsUtil.getString(this.card,
				"saveGroupName", "saveGroupName", "");
		// The duplicate check is a substring test on the stored string, so a saved "Friends" also
		// rejects "Friend".
		if (!this.card.isNonEmpty(this.card.newGroupName)
				|| savedGroups.contains(this.card.newGroupName)) {
			this.card.showToast("名片夹不能为空也不能重复");
			return;
		}
		((InputMethodManager) this.card.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(this.editText.getWindowToken(), 0);
		// This runs only after validation passes and the soft keyboard for the EditText has been
		// hidden; the token comes from Validate.
		ContactsApi.createNameCard(
				this.card.newGroupName, this.groupId,
				Validate.token, this.card.groupNameHandler, this.requestFlag,
				this.cards);
		this.card.showLoading();
	}
}
