/*
 * Opens the received-note detail screen for a tapped row. It copies that note's fields from the
 * notes screen's allNotes array into intent extras.
 */
package com.belrebex.txl.ReleaseNotes;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import org.json.JSONException;
import org.json.JSONObject;

class NoteDetailClickListener implements AdapterView.OnItemClickListener {
    final AllNotes notesActivity;

    NoteDetailClickListener(AllNotes notes) {
        this.notesActivity = notes;
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		try {

			// The row position is used directly as the array index, so the list rows must follow
			// allNotes in the same order.
			JSONObject note = notesActivity.allNotes.getJSONObject(index);
			Intent intent = new Intent(notesActivity,
					ReceiveNoteDetail.class);
			intent.putExtra("id", note.optString("id"));
			intent.putExtra("hostName", note.optString("hostName"));
			intent.putExtra("noteContent", note.optString("noteContent"));
			intent.putExtra("finishTime", note.optString("finishTime"));
			intent.putExtra("noteState", note.optString("noteState"));
			// alertTime and priority go in as ints, and optInt gives 0 when they are missing; the
			// other fields are strings, empty when missing.
			intent.putExtra("alertTime", note.optInt("alertTime"));
			intent.putExtra("priority", note.optInt("priority"));
			Log.i("", note.toString());
			notesActivity.startActivity(intent);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
