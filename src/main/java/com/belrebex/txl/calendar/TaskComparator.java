/*
 * Orders notes by finish time, latest first, by comparing the finish-time strings with the
 * arguments swapped. The result follows time order only if those strings sort lexically, for
 * example zero-padded fixed-width timestamps.
 */
package com.belrebex.txl.calendar;

import com.belrebex.txl.contact.Note;

import java.util.Comparator;

class TaskComparator implements Comparator {

	final CalTaskActivity activity;

	TaskComparator(CalTaskActivity activity) {
		this.activity = activity;
	}

	public int compareDescending(Note n1, Note n2) {
		String s1 = n1.getFinishTime();
		String s2 = n2.getFinishTime();
		return s2.compareTo(s1);
	}

	@Override
	public int compare(Object first, Object second) {
		Note m1 = (Note) first;
		Note m2 = (Note) second;
		return compareDescending(m1, m2);
	}
}
