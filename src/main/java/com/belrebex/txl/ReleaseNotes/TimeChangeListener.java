/*
 * Refreshes ReceiveNoteDetail's reminder text from both wheels whenever either one changes, except
 * mid-scroll, when TimeScrollListener refreshes it at the end instead. Each refresh marks the
 * reminder as changed.
 */
package com.belrebex.txl.ReleaseNotes;

import com.belrebex.txl.ui.timeselector.WheelChangeListener;
import com.belrebex.txl.ui.timeselector.WheelView;

class TimeChangeListener implements WheelChangeListener {
	final ReceiveNoteDetail owner;
	TimeChangeListener(ReceiveNoteDetail owner){
		this.owner=owner;
	}
	
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {

		if (!owner.isWheelScrolling) {
			owner.isUpdatingRemind = true;
			owner.remindView
					.setText(owner.formatRemind(owner.remindWheel.getCurrentItem(), owner.priorityWheel.getCurrentItem()));
			owner.isUpdatingRemind = false;
		}
	}
}
