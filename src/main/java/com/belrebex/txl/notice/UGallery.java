/*
 * A Gallery that turns each fling into a single-item step. It ignores the velocities and always
 * reports the fling as handled.
 */
package com.belrebex.txl.notice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class UGallery extends Gallery {

	public UGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private boolean isSwipeRight(MotionEvent downEvent, MotionEvent upEvent) {
		return (upEvent.getX() > downEvent.getX());
	}

	@Override
	public boolean onFling(MotionEvent downEvent, MotionEvent upEvent, float velocityX, float velocityY) {
		// The D-pad key moves the gallery one item per fling
		int keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
		// A finger moving right, where the up X is greater than the down X, sends DPAD_LEFT to go
		// to the previous item. Equal X counts as a left swipe and moves forward.
		if (isSwipeRight(downEvent, upEvent)) {
			keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
		} 
		onKeyDown(keyCode, null);
		return true;
	}
}
