/*
 * Positive-button listener of the enable-Wi-Fi prompt: it gets the WifiManager from the owning
 * activity and turns Wi-Fi on, without retrying the update.
 */
package com.belrebex.txl.common;

import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiManager;

class WifiEnableListener implements DialogInterface.OnClickListener {
    final UpdateActivity owner;

    WifiEnableListener(UpdateActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        WifiManager wifiManager = (WifiManager) owner
                .getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(true);
    }
}
