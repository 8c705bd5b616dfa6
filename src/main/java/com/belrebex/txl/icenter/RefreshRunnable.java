package com.belrebex.txl.icenter;

class RefreshRunnable implements Runnable {
	final ThemeItemClickListener listener;

	RefreshRunnable(ThemeItemClickListener themeitemclicklistener) {
		this.listener = themeitemclicklistener;
	}

	public void run() {
		listener.skin.hideProgress();
	}
}
