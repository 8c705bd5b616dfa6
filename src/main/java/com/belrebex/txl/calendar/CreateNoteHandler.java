/*
 * Handles replies for a CalendarNewNote screen: arg1 selects the request and arg2 carries the
 * status code. A successful create reply stores the note locally, sends a priority request with
 * the chosen priority and reminder indexes, and closes the screen. A later 200 reply with arg1 3
 * shows a success toast.
 */
package com.belrebex.txl.calendar;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.belrebex.txl.contacts.ContactDatabase;
import com.belrebex.txl.icenter.IndivdualCenterActivity;
import com.belrebex.txl.prefs.PrefsHolder;
import com.belrebex.txl.utils.ContactsApi;

import org.json.JSONObject;

/**
 * 处理在创建日程时候的http请求
 * 
 */
class CreateNoteHandler extends Handler {
	
	final CalendarNewNote note;
	
	CreateNoteHandler(CalendarNewNote note) {
		this.note = note;
	}
	
	@Override
	public void handleMessage(Message msg) {
		
			// arg1 1 is the create-note response, arg1 3 the follow-up priority request sent to
			// replyHandler.
			switch(msg.arg1) {
			case 1: 
				note.hideProgress();
				switch(msg.arg2){
				case 200:
					JSONObject obj = null;
					// A 200 reply without a body ends here, with progress hidden and nothing
					// stored.
					if(msg.obj != null){
						obj = (JSONObject)msg.obj;
					}else{
						break;
					}
					
					
					// The server's taskId must be set first, because the insert, update and
					// priority request below all use it.
					note.taskId = obj.optString("taskId");
					ContactDatabase.insertNoteRecord("receive_notes", 
							note.taskId, 
							PrefsHolder.getInstance().userName, 
							note.contentEdit.getText().toString(), 0, 0,
							note.timeText.getText().toString(), "readed", "true");
					Log.i("tu", "IndivdualCenterActivity._userName = " + IndivdualCenterActivity.userName);
					note.showProgress("正在创建日程...");
					ContactDatabase.updateNotePriority(note.taskId, note.priorityAdapter.selectedIndex,
							note.alarmAdapter.selectedIndex);
					ContactsApi.setTaskPriority(note.taskId, note.priorityAdapter.selectedIndex,
							note.alarmAdapter.selectedIndex, 3, note.replyHandler);
					// The screen finishes right after the priority request is sent, without
					// waiting for its reply.
					note.finish();
					break;					
				default :
					note.showToast("创建失败");					
					break;				
				}
				break;
			case 3: 
				switch(msg.arg2) {
				case 200:
					note.showToast("创建成功");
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
