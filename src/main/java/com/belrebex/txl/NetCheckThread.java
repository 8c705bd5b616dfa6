package com.belrebex.txl;

import android.os.Message;

/**
 * 网络测试线程
 */
class NetCheckThread extends Thread {
	final NetCheckStartListener clickListener;

	NetCheckThread(NetCheckStartListener clickListener) {
		super();
		this.clickListener = clickListener;
	}

	@Override
	public void run() {
		// Blocks this worker thread until the ping returns.
		clickListener.checkNet.pingNet();

		Message msg = new Message();
		// arg1 999 tells reportHandler the check has finished, so it can update the UI on its own
		// thread.
		msg.arg1 = 999;
		clickListener.checkNet.reportHandler.sendMessage(msg);
	}
}
