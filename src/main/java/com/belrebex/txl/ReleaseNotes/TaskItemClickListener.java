/*
 * Opens the release-note detail screen for a tapped task row. It passes the note's id, content and
 * finish time, plus its member array as a JSON string, and starts the screen from the adapter's
 * context.
 */
package com.belrebex.txl.ReleaseNotes;

import android.content.Intent;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;

class TaskItemClickListener implements View.OnClickListener {
    final TaskAdapter adapter;
    private final JSONObject note;
    private final JSONArray array;

    TaskItemClickListener(TaskAdapter taskAdapter, JSONObject note, JSONArray array) {
        this.adapter = taskAdapter;
        this.note = note;
        this.array = array;
    }

    @Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.context, ReleaseNoteDetail.class);
		intent.putExtra("id", note.optString("id"));
		// JSONArray is not a type an intent extra can hold, so it goes as text and the receiving
		// screen has to parse it back.
		intent.putExtra("array", array.toString());
		intent.putExtra("content", note.optString("noteContent"));
		intent.putExtra("time", note.optString("finishTime"));
		adapter.context.startActivity(intent);
	}
}
