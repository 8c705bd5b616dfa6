/*
 * Positive-button listener of the new-version dialog: it builds an AppInstaller on the activity
 * that owns the VersionCheckTask and starts the download.
 */
package com.belrebex.txl.common;

import android.content.DialogInterface;

import com.belrebex.txl.setting.AppInstaller;

class DownloadClickListener implements android.content.DialogInterface.OnClickListener {
    final VersionCheckTask owner;

    DownloadClickListener(VersionCheckTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 下载新版本apk
        AppInstaller appInstaller = new AppInstaller(owner.owner);
        appInstaller.download();
    }
}
