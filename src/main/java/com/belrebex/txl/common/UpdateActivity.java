/*
 * Activity base for a data update and version checks. applyUpdate marks an update pending in the
 * State preferences, wipes the addressbook preferences and relaunches the app, but only when the
 * Wi-Fi-only rule or the network check allows it. showUpdateDialog asks first and reaches
 * applyUpdate through UpdateConfirmListener. toggleWifiOnly flips and stores the Wi-Fi-only rule,
 * and checkVersion starts both a background VersionCheckTask and a VersionChecker.
 */
package com.belrebex.txl.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.widget.ImageView;

import com.analytics.agent.Analytics;
import com.belrebex.txl.Loading;
import com.belrebex.txl.MainActivity;
import com.belrebex.txl.R;
import com.belrebex.txl.base.BaseActivity;
import com.belrebex.txl.prefs.PrefsHolder;
import com.belrebex.txl.update.VersionChecker;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpdateActivity extends BaseActivity {
    /* 是否是有WiFi才更新 */
    protected boolean isWifiMode = true;
    /**
     * Switch icon that toggleWifiOnly updates; it starts null, so a subclass must assign it before
     * that call.
     */
    protected ImageView switchImage = null;
    private AtomicBoolean checking = new AtomicBoolean(false);

    void applyUpdate() {
        try {
            // In Wi-Fi-only mode the update proceeds whenever Wi-Fi is enabled, without the
            // connectivity check used in the other branch.
            if (isWifiMode) {
                // With Wi-Fi off it only offers to enable it; accepting does not restart the
                // update, so the user must trigger it again.
                if (!Loading.wifiManager.isWifiEnabled()) {
                    new AlertDialog.Builder(this)
                            .setTitle("提示！")
                            .setMessage("WIFI还未开启，确认打开吗？")
                            .setPositiveButton("确定", new WifiEnableListener(this))
                            .setNegativeButton("取消", new WifiCancelListener(this))
                            .create().show();
                } else {
                    SharedPreferences sfs = getSharedPreferences("State",
                            Context.MODE_PRIVATE);
                    Editor ed = sfs.edit();
                    ed.putBoolean("isupdate", true);
                    // commit writes synchronously, so the flag is on disk before System.exit ends
                    // the process below.
                    ed.commit();

                    SharedPreferences addressbookPrefs = getSharedPreferences("addressbook",
                            Context.MODE_PRIVATE);
                    Editor addressbookEditor = addressbookPrefs.edit();
                    // Clearing every addressbook preference also removes the deptid that
                    // CancelHandler writes.
                    addressbookEditor.clear();
                    addressbookEditor.commit();

                    showToast("准备更新，即将重启APP");
                    // The package's launch intent, with FLAG_ACTIVITY_CLEAR_TOP, restarts the app
                    // from its entry activity once MainActivity is finished.
                    Intent intent = getBaseContext().getPackageManager()
                            .getLaunchIntentForPackage(getBaseContext().getPackageName());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    MainActivity.activityInstance.finish();
                    startActivity(intent);
                    // Ends the whole process right after startActivity, so the relaunched app
                    // begins with fresh static state.
                    System.exit(0);
                }
            } else {
                /** check update */
                PrefsHolder.getInstance().updateFlag = PrefsHolder
                        .getInstance().networkChecker.isConnected();
                // Outside Wi-Fi-only mode, the same reset and restart run only when networkChecker
                // reports a connection, and that result is also kept in PrefsHolder.updateFlag.
                if (PrefsHolder.getInstance().updateFlag) {
                    SharedPreferences sfs = getSharedPreferences("State",
                            Context.MODE_PRIVATE);
                    Editor ed = sfs.edit();
                    ed.putBoolean("isupdate", true);
                    ed.commit();

                    SharedPreferences addressbookPrefs = getSharedPreferences("addressbook",
                            Context.MODE_PRIVATE);
                    Editor addressbookEditor = addressbookPrefs.edit();
                    addressbookEditor.clear();
                    addressbookEditor.commit();
                    showToast("准备更新，即将重启APP");
                    Intent intent = getBaseContext().getPackageManager()
                            .getLaunchIntentForPackage(
                                    getBaseContext().getPackageName());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    MainActivity.activityInstance.finish();
                    startActivity(intent);
                    System.exit(0);
                } else {
                    // A false result from the network check is reported as no network.
                    showToast("无法连接网络！");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void showUpdateDialog() {
        new AlertDialog.Builder(this)
                .setTitle("更新提示")
                .setMessage("确定更新数据？")
                .setPositiveButton("确定", new UpdateConfirmListener(this))
                .setNegativeButton("取消", new UpdateCancelListener(this))
                .create().show();
        Analytics.onEvent(this, "update", "更新数据");
    }

    protected void toggleWifiOnly() {
        isWifiMode = !isWifiMode;

        String wifionly = null;
        // The flag is stored as the string "1" or "0" under wifionly in the txlsetting
        // preferences.
        if (isWifiMode) {
            switchImage.setImageResource(R.drawable.switch_on);
            wifionly = "1";
        } else {
            switchImage.setImageResource(R.drawable.switch_off);
            wifionly = "0";
        }
        SharedPreferences sfs = getSharedPreferences("txlsetting",
                Context.MODE_PRIVATE);
        Editor ed = sfs.edit();
        ed.putString("wifionly", wifionly);
        ed.commit();
    }

    protected void checkVersion() {
        if (checking.get()) return;
        checking.set(true);
        // VersionCheckTask makes the request off the UI thread and posts its dialog or toast back
        // with runOnUiThread.
        new Thread(new VersionCheckTask(this)).start();
        checking.set(false);

        // A VersionChecker with showLatestToast set also runs, so each call starts two checks.
        VersionChecker vc = new VersionChecker(this);
        vc.showLatestToast = true;
        vc.start();
        Analytics.onEvent(this, "checkVersion", "检测版本");
    }
}
