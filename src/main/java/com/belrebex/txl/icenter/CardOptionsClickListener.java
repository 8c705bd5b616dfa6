/*
 * Handles the option chosen for a long-pressed card group: item 0 edits the group, item 1 deletes
 * it, and any other index does nothing.
 */
package com.belrebex.txl.icenter;

import android.content.DialogInterface;

import com.belrebex.txl.contacts.ContactDatabase;

import org.json.JSONException;

class CardOptionsClickListener implements DialogInterface.OnClickListener {
	final BusinessCard card;
	private final int position;

	CardOptionsClickListener(BusinessCard card, int position) {
		this.card = card;
		this.position = position;
	}

	public void onClick(DialogInterface dialog, int item) {
		switch (item) {
			case 0:
				try {
					// The id and name are stored on the activity first because the call below
					// reads selectedGroupName to look up the group's current members for the
					// dialog.
					this.card.selectedGroupId = this.card.groupArray
							.getJSONObject(this.position).optString("id");
					this.card.selectedGroupName = this.card.groupArray
							.getJSONObject(this.position).optString("name");
					this.card.showAddGroupDialog(
							this.card.selectedGroupId,
							ContactDatabase.getCardMembersInGroup(this.card.selectedGroupName), 2);
					return;
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
			case 1:
				// position is the group's index in groupArray, as given to the constructor.
				this.card.deleteGroup(this.position);
				return;
			default:
				return;
		}
	}
}
