/*
 * Runnable that checkVersion runs on a background thread: it fetches version info and, when a
 * newer app with a download URL exists, posts a download-or-later dialog to the UI thread. A null
 * response posts the latest-version toast instead.
 */
package com.belrebex.txl.common;

import android.app.AlertDialog;

import com.belrebex.txl.update.VersionChecker;
import com.belrebex.txl.utils.StringUtil;

import org.json.JSONObject;

class VersionCheckTask implements Runnable {
    final UpdateActivity owner;

    VersionCheckTask(UpdateActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            /* 手动检测是否要跟新 */
            JSONObject versionInfo = VersionChecker
                    .requestVersionInfo(owner);
            if (null != versionInfo) {
                // A missing lastAPP key defaults to true, in which case nothing is shown.
                boolean lastVersionFlag = versionInfo.optBoolean("lastAPP", true);
                String downloadUrl = versionInfo.optString("downloadURL");
                boolean forceUpgrade = versionInfo.optBoolean("forceUpdateAPP", false);

                if (!lastVersionFlag) {

                    // A newer version without a download URL is dropped without any message.
                    if (!StringUtil.isNotEmpty(downloadUrl))
                        return;

                    // 设置接口弹出提示框
                    StringBuffer stringBuffer = new StringBuffer();
                    stringBuffer.append("软件有");
                    // A forced update only changes the message wording; the dialog still offers
                    // the later button.
                    if(forceUpgrade)
                    stringBuffer.append("【强制更新版本】");
                    else
                        stringBuffer.append("新版本");
                    stringBuffer.append("存在，请及时更新，以免影响软件的功能使用");

                    AlertDialog.Builder builder = new AlertDialog.Builder(owner);
                    builder.setTitle("新版本");
                    builder.setMessage(stringBuffer.toString());
                    builder.setPositiveButton("现在下载", new DownloadClickListener(this));
                    builder.setNegativeButton("稍后", new LaterClickListener(this));
                    // The builder is made here but shown through ShowDialogTask, since dialogs
                    // must be shown on the UI thread.
                    owner.runOnUiThread(new ShowDialogTask(this, builder));
                }
            } else {
                owner.runOnUiThread(new LatestVersionToast(this));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
