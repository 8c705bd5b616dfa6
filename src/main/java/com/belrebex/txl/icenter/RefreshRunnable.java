/*
 * Hides the ChangeSkin progress indicator; ThemeItemClickListener posts it 400 ms after starting a
 * theme install.
 */
package com.belrebex.txl.icenter;

class RefreshRunnable implements Runnable {
	final ThemeItemClickListener listener;

	RefreshRunnable(ThemeItemClickListener listener) {
		this.listener = listener;
	}

	public void run() {
		listener.skin.hideProgress();
	}
}
