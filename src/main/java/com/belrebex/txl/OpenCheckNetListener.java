/*
 * Opens the CheckNet screen from Validate through openActivityWithEvent, passing true and two
 * empty strings.
 */
package com.belrebex.txl;

import android.view.View;

class OpenCheckNetListener implements View.OnClickListener {
	final Validate validate;

	OpenCheckNetListener(Validate validate) {
		this.validate = validate;
	}

	@Override
	public void onClick(View v) {
		validate.openActivityWithEvent(validate,
				CheckNet.class, true, "", "");
	}
}
