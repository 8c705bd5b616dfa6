/*
 * Handles replies for a CalendarNotedetail screen. For arg1 1 it hides progress, and on status 200
 * it deletes the note locally by eventId, shows a toast and closes the screen. Replies with arg1 3
 * are ignored.
 */
package com.belrebex.txl.calendar;

import android.os.Handler;
import android.os.Message;

import com.belrebex.txl.contacts.ContactDatabase;

/**
 * 处理删除日程的http请求
 * 
 */
class NoteDetailHandler extends Handler {
	final CalendarNotedetail detail;
	
	NoteDetailHandler (CalendarNotedetail detail) {
		this.detail = detail;
	}
	
	@Override
	public void handleMessage(Message msg) {		
		switch(msg.arg1){
		case 3:
			break;
		case 1:
			detail.hideProgress();
			switch(msg.arg2){
			case 200:	
				ContactDatabase.deleteNote(detail.eventId);
				detail.showToast("删除成功");
				detail.finish();
				break;
			}
			break;
		}
	}
}
