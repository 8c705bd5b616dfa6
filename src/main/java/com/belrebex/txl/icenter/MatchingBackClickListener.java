/*
 * Ends the IntelligentMatching activity on each click; it keeps nothing but that reference.
 */
package com.belrebex.txl.icenter;

import android.view.View;

class MatchingBackClickListener implements View.OnClickListener {
	final IntelligentMatching matching;

	MatchingBackClickListener(IntelligentMatching matching) {
		this.matching = matching;
	}

	public void onClick(View v) {
		this.matching.finish();
	}
}
