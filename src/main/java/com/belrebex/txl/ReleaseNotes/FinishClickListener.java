/*
 * Closes the notes list on click by finishing the AllNotes activity passed at construction.
 */
package com.belrebex.txl.ReleaseNotes;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final AllNotes notes;

    FinishClickListener(AllNotes notes) {
        this.notes = notes;
    }

    public void onClick(View v) {
        this.notes.finish();
    }
}
