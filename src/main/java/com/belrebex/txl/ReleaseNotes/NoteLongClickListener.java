/*
 * Long-pressing a note row stores that note's id in the screen's deleteNoteId. It then asks for
 * delete confirmation, passing request code 4 and loadHandler, which are the values the list
 * handler's delete branch answers to.
 */
package com.belrebex.txl.ReleaseNotes;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import org.json.JSONException;

class NoteLongClickListener implements AdapterView.OnItemLongClickListener {
    final AllNotes notesActivity;

    NoteLongClickListener(AllNotes notes) {
        this.notesActivity = notes;
    }

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, int position,
			long id) {

		try {
			Log.i("", "");
			notesActivity.deleteNoteId = notesActivity.allNotes
					.getJSONObject(position).optString("id");
			notesActivity.confirmDelete(notesActivity.deleteNoteId, 4,
					notesActivity.loadHandler);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Returning true marks the long press as consumed, so no normal item click follows it.
		return true;
	}
}
