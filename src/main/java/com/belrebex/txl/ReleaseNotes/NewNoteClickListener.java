/*
 * On click, starts the AddNewNote screen from the AllNotes activity it holds, with no extras on
 * the intent.
 */
package com.belrebex.txl.ReleaseNotes;

import android.content.Intent;
import android.view.View;

class NewNoteClickListener implements View.OnClickListener {
    final AllNotes notes;

    NewNoteClickListener(AllNotes notes) {
        this.notes = notes;
    }

    public void onClick(View v) {
        Intent intent = new Intent(this.notes, AddNewNote.class);
        this.notes.startActivity(intent);
    }
}
