/*
 * Comparator that orders Note objects by finish time in descending order, by comparing the second
 * note's time with the first's. Both arguments must be Note, or the cast throws.
 */
package com.belrebex.txl.ReleaseNotes;

import com.belrebex.txl.contact.Note;

import java.util.Comparator;

class NoteTimeComparator implements Comparator {
    final AllNotes notesActivity;

    NoteTimeComparator(AllNotes notes) {
        this.notesActivity = notes;
    }

    public int compareNotes(Note o1, Note o2) {
        return o2.getFinishTime()
                .compareTo(o1.getFinishTime());
    }

    @Override
    public int compare(Object o1, Object o2) {
        return this.compareNotes((Note) o1, (Note) o2);
    }
}
