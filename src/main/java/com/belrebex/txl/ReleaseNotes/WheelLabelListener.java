/*
 * Relabels a wheel with its base label, adding a trailing s for any value but 1: with the label
 * hour, 1 gives hour, and 0 or 4 give hours.
 */
package com.belrebex.txl.ReleaseNotes;

import com.belrebex.txl.ui.timeselector.WheelChangeListener;
import com.belrebex.txl.ui.timeselector.WheelView;

class WheelLabelListener implements WheelChangeListener{
	final ReceiveNoteDetail owner;
	private final String label;
	WheelLabelListener(ReceiveNoteDetail owner,String label){
		this.owner=owner;
		this.label=label;
	}
	
	@Override
	public void onChanged(WheelView wheel, int oldValue,
			int newValue) {

		String text = newValue != 1 ? label + "s" : label;
		wheel.setLabel(text);
	}
}
