/*
 * Tracks wheel scrolling for ReceiveNoteDetail: the start raises isWheelScrolling so
 * TimeChangeListener skips intermediate values. The finish clears it and writes the final remind
 * and priority text, which also sets hasRemindChanged.
 */
package com.belrebex.txl.ReleaseNotes;

import com.belrebex.txl.ui.timeselector.WheelScrollListener;
import com.belrebex.txl.ui.timeselector.WheelView;

class TimeScrollListener implements WheelScrollListener{
	final ReceiveNoteDetail owner;
	TimeScrollListener(ReceiveNoteDetail owner){
		this.owner=owner;
	}
	
	@Override
	public void onScrollingStarted(WheelView wheel) {

		owner.isWheelScrolling = true;
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {

		owner.isWheelScrolling = false;
		owner.isUpdatingRemind = true;
		owner.remindView
				.setText(owner.formatRemind(owner.remindWheel.getCurrentItem(), owner.priorityWheel.getCurrentItem()));
		owner.isUpdatingRemind = false;
	}
}
