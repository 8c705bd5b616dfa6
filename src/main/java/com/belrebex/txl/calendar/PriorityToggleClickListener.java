/*
 * Applies the choice made in an expanded row's panel. The label text decides whether the note
 * becomes normal (0) or priority (1). The change is sent to the server, written to the local
 * database and shown on the row's icon, and the panel collapses.
 */
package com.belrebex.txl.calendar;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrebex.txl.R;
import com.belrebex.txl.contacts.ContactDatabase;
import com.belrebex.txl.utils.ContactsApi;

class PriorityToggleClickListener implements View.OnClickListener{
	private final TextView tv;
	final CalendarNoteAdapter adapter;
	private final RelativeLayout relLayout;
	private final String noteId;
	private final int alertTime;
	private final ImageView priorityIcon;
	
	PriorityToggleClickListener(CalendarNoteAdapter adapter, TextView tv, ImageView priorityIcon, String noteId, int alertTime, RelativeLayout layout) {
		this.adapter = adapter;
		this.tv = tv;
		relLayout = layout;
		this.priorityIcon = priorityIcon;
		this.noteId = noteId;
		this.alertTime = alertTime;
		
	}
	
	@Override
	public void onClick(View v) {			
		// The icon's click handler set this label, so '普通' means a priority note is being lowered
		// to normal. The alertTime value is passed on unchanged.
		if (tv.getText().toString().equals("普通")) {
			priorityIcon.setBackgroundResource(R.drawable.rcgl_pt);
			ContactsApi.setTaskPriority(noteId, 0, alertTime, 100, adapter.handler);
			ContactDatabase.updateNotePriority(noteId, 0, alertTime);
			relLayout.setVisibility(View.GONE);
		}else if (tv.getText().toString().equals("优先")) {
			priorityIcon.setBackgroundResource(R.drawable.rcgl_yx);
			relLayout.setVisibility(View.GONE);
			ContactsApi.setTaskPriority(noteId, 1, alertTime, 100, adapter.handler);    //优先
			ContactDatabase.updateNotePriority(noteId, 1, alertTime);
		}
		// This message, with arg1 101 and arg2 200, is posted to the adapter's handler whichever
		// branch ran, even if neither label matched.
		Message msg = new Message();
		msg.arg1 = 101;
		msg.arg2 = 200;
		adapter.handler.sendMessage(msg);											
	}
	
}
