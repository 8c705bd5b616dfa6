/*
 * Runnable that VersionCheckTask posts to the UI thread to show a short toast saying the app is
 * current.
 */
package com.belrebex.txl.common;

import android.widget.Toast;

class LatestVersionToast implements Runnable {
    final VersionCheckTask owner;

    LatestVersionToast(VersionCheckTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Toast.makeText(owner.owner, "当前已是最新版本", Toast.LENGTH_SHORT).show();
    }
}
