/*
 * Refreshes the notes screen. load first rebuilds the note tables, then requests all tasks with
 * argument 1, and the results go to the notes' loadHandler.
 */
package com.belrebex.txl.ReleaseNotes;

import com.belrebex.txl.notice.Refreshable;
import com.belrebex.txl.utils.ContactsApi;

class AllTasksReloader implements Refreshable {
 final AllNotes notes;

    AllTasksReloader(AllNotes notes) {
        this.notes = notes;
    }

    @Override
    public void load() {
        notes.rebuildTables();
        ContactsApi.getAllTasks(1, this.notes.loadHandler);
    }
}
