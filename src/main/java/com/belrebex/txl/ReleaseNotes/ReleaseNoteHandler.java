/*
 * Handles the server reply to publishing a note from AddNewNote. On arg1 1 with arg2 200, it
 * records the note under release_notes and stores each deduplicated member. When a member's
 * decrypted workcell equals the user's own phone, it also adds a receive_notes copy. It then
 * clears the shared chosen-member list and either lists members with too-old versions or closes
 * the screen.
 */
package com.belrebex.txl.ReleaseNotes;

import android.os.Handler;
import android.os.Message;

import com.belrebex.jni.utils.NumberConfusedUtil;
import com.belrebex.txl.contacts.ContactDatabase;
import com.belrebex.txl.group.GroupChosenMember;
import com.belrebex.txl.icenter.IndivdualCenterActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ReleaseNoteHandler extends Handler {
final AddNewNote owner;
ReleaseNoteHandler(AddNewNote owner){
	this.owner=owner;
}
@Override
public void handleMessage(final Message msg) {

	switch (msg.arg1) {

	case 1:
		owner.hideProgress();
		switch (msg.arg2) {
		case 200:
			try {
				JSONObject jsonObject = null;
				// A null payload breaks out of the inner switch, so nothing is stored and the
				// screen stays open; progress is already hidden.
				if (msg.obj != null)
					jsonObject = (JSONObject) msg.obj;
				else
					break;
				owner.taskId = jsonObject.optString("taskId");
				ContactDatabase.insertNoteRecord("release_notes",owner.taskId, owner.senderName,
						owner.noteContent, 0, 0, owner.finishTime, "",
						"");
				for (int n = 0; n < owner.dedupedMembers.length(); n++) {
					// A bad member entry is skipped without stopping the loop.
					try {
						JSONObject member = owner.dedupedMembers.getJSONObject(n);
						int id = member.optInt("id");
						String workcell = NumberConfusedUtil
								.decryptIfValid(member.optString("workcell"));
						String fullname = member.optString("fullname");
						ContactDatabase.insertNotesMember(id,workcell, fullname,"","",owner.taskId);
						if (workcell
								.equals(IndivdualCenterActivity.phoneNum)) {
							// The sender is stored as name-workcell, the dash-joined shape
							// ReceiveNoteDetail splits.
							ContactDatabase.insertNoteRecord("receive_notes",
									owner.taskId,
									owner.senderName + "-" + workcell,
									owner.noteContent, 0, 0, owner.finishTime,
									"unread", "false");
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
				owner.showToast("发布成功");

				JSONArray tooLowPhones = jsonObject
						.getJSONArray("versionTooLow");// 不注册版本过低
				GroupChosenMember.chosenArray = new JSONArray();

				if (tooLowPhones.length() > 0) {
					String phones = "";
					// Phones are joined with a trailing comma: two phones a and b give a,b, with
					// count 2.
					for (int i = 0; i < tooLowPhones.length(); i++) {
						phones += tooLowPhones.optString(i) + ",";
					}

					owner.showUnregisteredDialog(tooLowPhones.length(),
							phones);
				} else {
					owner.finish();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		}
		break;
	}

}
}
