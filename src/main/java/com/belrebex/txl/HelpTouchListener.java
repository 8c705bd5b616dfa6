/*
 * Touch listener that greys the help text while pressed and restores orange on release. Releasing
 * on tvHelp opens the FAQ screen.
 */
package com.belrebex.txl;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

class HelpTouchListener implements View.OnTouchListener {
	final Validate validate;

	HelpTouchListener(Validate validate) {
		this.validate = validate;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			((TextView) v).setTextColor(validate.getResources().getColor(
					R.color.HelpGray));
			break;

		case MotionEvent.ACTION_UP:
			((TextView) v).setTextColor(validate.getResources().getColor(
					R.color.Orange));

			switch (v.getId()) {
			case R.id.tvHelp:
				validate.openActivityWithEvent(validate, ValidateFAQ.class,
						false, "", "");
				break;
			}
		}
		// Returning true consumes every event, so the view receives no separate click callback.
		return true;
	}
}
