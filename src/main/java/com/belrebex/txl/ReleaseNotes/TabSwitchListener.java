/*
 * Switches the notes screen between its two tabs. The btnTaskFrom button selects the from tab and
 * flipper page 0; any other view selects the to tab and page 1.
 */
package com.belrebex.txl.ReleaseNotes;

import android.view.View;

import com.belrebex.txl.R;

class TabSwitchListener implements View.OnClickListener {
    final AllNotes notesActivity;

    TabSwitchListener(AllNotes notes) {
        this.notesActivity = notes;
    }

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnTaskFrom) {
			notesActivity.fromTab.setSelected(true);
			notesActivity.toTab.setSelected(false);
			notesActivity.viewFlipper.setDisplayedChild(0);
		} else {
			notesActivity.toTab.setSelected(true);
			notesActivity.fromTab.setSelected(false);
			notesActivity.viewFlipper.setDisplayedChild(1);
		}
	}
}
