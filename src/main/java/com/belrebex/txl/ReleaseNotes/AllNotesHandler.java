/*
 * Dispatches request results for the notes list screen. arg1 says which request finished and arg2
 * carries its status, and only status 200 updates anything. A sync result clears the
 * needFlushNotes flag, hands the JSON object to the screen, reloads the lists and stores the
 * unread count. Received notes switch to the second tab before they are passed on. A successful
 * delete removes the local note named by deleteNoteId, and a member status result is saved
 * together with its raw text before the lists reload.
 */
package com.belrebex.txl.ReleaseNotes;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.belrebex.txl.contacts.ContactDatabase;
import com.belrebex.txl.utils.SharedPrefsUtil;

import org.json.JSONArray;
import org.json.JSONObject;

class AllNotesHandler extends Handler {
    final AllNotes notesActivity;

    AllNotesHandler(AllNotes notes) {
        this.notesActivity = notes;
    }

	@Override
	public void handleMessage(Message msg) {
		// Cases 1, 2 and 4 hide the progress indicator before looking at the status; case 3 leaves
		// it as it is.
		switch (msg.arg1) {
		case 1:
			notesActivity.hideProgress();
			switch (msg.arg2) {
			case 200:
				AllNotes.logger.logInfo("msg.obj = " + msg.obj);
				JSONObject obj = null;
				if (msg.obj != null && msg.obj.toString().length() > 0) {
					obj = (JSONObject) msg.obj;
				} else {
					// This break leaves only the inner switch, so an empty body skips every
					// update, but progress is already hidden.
					break;
				}
				// 收到服务器消息取消重新获取缓存事项消息
				SharedPrefsUtil.putBoolean(notesActivity, "needFlushNotes",
						"needFlushNotes", false);

				notesActivity.onSyncResult(obj);
				notesActivity.loadLists();
				// 保存待阅事项数量
				SharedPrefsUtil.putInt(notesActivity, "bewNoteNum", "bewNoteNum", notesActivity.unreadCount);
				break;
			default:
				// Any status other than 200 for a sync falls back to refreshing the lists.
				notesActivity.refreshLists();
				break;
			}
			break;
		case 2:
			notesActivity.hideProgress();
			switch (msg.arg2) {
			case 200:
				JSONArray obj = null;
				if (msg.obj != null && msg.obj.toString().length() > 0) {
					obj = (JSONArray) msg.obj;
				} else {
					break;
				}
				Log.i("", "msg.obj = " + msg.obj);
				notesActivity.toTab.performClick();
				notesActivity.onNotesReceived(obj);
				break;
			default:
				break;
			}
			break;
		case 4:
			notesActivity.hideProgress();
			switch (msg.arg2) {
			case 200:
				// deleteNoteId is set by the long-press listener before confirmation, so it names
				// the note the user chose to delete.
				ContactDatabase.deleteNote(notesActivity.deleteNoteId);
				notesActivity.loadLists();
				break;
			default:
				break;
			}
			break;
		case 3:
			switch (msg.arg2) {
			case 200:
				JSONObject obj = null;
				// Unlike the other cases, only null is checked here, so an empty body still
				// reaches saveMemberStatus.
				if (msg.obj != null) {
					obj = (JSONObject) msg.obj;
				} else {
					break;
				}
				Log.i("", "msg.obj = " + msg.obj);
				notesActivity.saveMemberStatus(obj, msg.obj.toString());
				notesActivity.loadLists();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}
}
