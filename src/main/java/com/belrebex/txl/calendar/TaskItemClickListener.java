/*
 * On a list click, regroups the activity's filtered notes with groupNotesByState and takes the
 * JSON object at the clicked position. It opens the own-note detail when that object's "myself"
 * field is the string "true", and the received-note detail when it is "false".
 */
package com.belrebex.txl.calendar;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONException;
import org.json.JSONObject;

class TaskItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	final CalTaskActivity activity;

	TaskItemClickListener(CalTaskActivity activity) {
		this.activity = activity;
		
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {

		try {
			JSONObject obj = activity.groupNotesByState(
					activity.filteredNotes).getJSONObject(position);
			String isMyself = obj.optString("myself");
			
			// Any other value, including a missing field, opens nothing.
			if (isMyself.equals("true")) {
				
				activity.openCalendarNoteDetail(obj);
			} else if  (isMyself.equals("false")){
				
				activity.openReceiveNoteDetail(obj);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
