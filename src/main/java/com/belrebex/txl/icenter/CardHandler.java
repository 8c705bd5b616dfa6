package com.belrebex.txl.icenter;

import android.os.Handler;
import android.os.Message;

import com.belrebex.txl.adapter.GroupNameCardAdapter;
import com.belrebex.txl.contacts.ContactDatabase;
import com.belrebex.txl.utils.SharedPrefsUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replies for BusinessCard on msg.arg1: 1 new group (createNameCard, obj is the new id), 2 rename,
 * 3 group removed (removeNameCard), 5 cards synced (addCardPersons); msg.arg2 is the status.
 */
class CardHandler extends Handler {
	final BusinessCard card;

	CardHandler(BusinessCard card) {
		this.card = card;
	}

	public void handleMessage(Message msg) {
		switch (msg.arg1) {
			case 1:
				this.card.hideProgress();
				if (msg.arg2 == 200 && msg.obj != null) {
					this.card.addGroup(msg.obj.toString());
				} else {
					this.card.showToast("添加失败");
				}
				break;
			case 2:
				this.card.hideProgress();
				if (msg.arg2 == 200) {
					// Prefs and the shown list change before the database, all using newGroupName.
					saveGroups(this.card.newGroupName);
					ContactDatabase.renameCardGroup(this.card.selectedGroupName, this.card.newGroupName);
				} else {
					this.card.showToast("重命名失败");
				}
				break;
			case 3:
				if (msg.arg2 == 200) {
					saveGroups(null);
					ContactDatabase.removeGroupMember(this.card.selectedGroupName);
				} else {
					this.card.showToast("删除失败");
				}
				break;
			case 5:
				this.card.hideProgress();
				if (msg.arg2 == 200) {
					// Clearing cardData drops the numbers queued by the add button once the server
					// accepted them.
					BusinessCard.cardData = "";
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Renames the selected group in prefs "saveGroupName" (or drops it when newName is null) and
	 * shows the new list.
	 */
	private void saveGroups(String newName) {
		try {
			JSONArray saved = this.card.groupArray;
			JSONArray groups = new JSONArray();
			for (int i = 0; i < saved.length(); i++) {
				JSONObject group = saved.getJSONObject(i);
				// Groups match by id, so a rename keeps the id and only changes "name".
				if (group.optString("id").equals(this.card.selectedGroupId)) {
					// continue leaves the removed group out of the new array.
					if (newName == null) {
						continue;
					}
					group.put("name", newName);
				}
				groups.put(group);
			}
			SharedPrefsUtil.putString(this.card, "saveGroupName", "saveGroupName", groups.toString());
			this.card.groupList.setAdapter(new GroupNameCardAdapter(this.card, groups));
			// groupArray is replaced last; a JSON error in the loop leaves prefs, list and
			// groupArray as they were.
			this.card.groupArray = groups;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
