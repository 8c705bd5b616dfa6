/*
 * Closes the ChangeSkin screen when the attached view is clicked.
 */
package com.belrebex.txl.icenter;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final ChangeSkin skin;

	CloseClickListener(ChangeSkin skin) {
		this.skin = skin;
	}

	public void onClick(View view) {
		this.skin.finish();
	}
}
