/*
 * Keeps one context so callers can check connectivity without passing it; each isConnected call
 * asks again.
 */
package com.belrebex.txl;

import android.content.Context;

/**
 * 检查网络是否可用（同 Validate.isNetworkAvailable）
 */
public class NetworkChecker {
	private final Context context;

	public NetworkChecker(Context context) {
		this.context = context;
	}

	public boolean isConnected() {
		return Validate.isNetworkAvailable(context);
	}
}
