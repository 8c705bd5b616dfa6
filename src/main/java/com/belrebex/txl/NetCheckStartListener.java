/*
 * Shows a non-cancelable progress dialog on CheckNet, then starts a NetCheckThread that pings and
 * notifies CheckNet's reportHandler when done.
 */
package com.belrebex.txl;

import android.app.ProgressDialog;
import android.view.View;

class NetCheckStartListener implements View.OnClickListener {
	final CheckNet checkNet;

	NetCheckStartListener(CheckNet checkNet) {
		this.checkNet = checkNet;
	}

	@Override
	public void onClick(View v) {
		checkNet.progressDialog = ProgressDialog.show(checkNet, "",
				"正在检测网络，请稍后", true, false);
		NetCheckThread netCheckThread = new NetCheckThread(this);
		netCheckThread.start();
	}
}
